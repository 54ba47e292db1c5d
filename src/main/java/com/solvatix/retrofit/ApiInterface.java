/*
 * Declares the Retrofit endpoints, relative to the base URL of whichever Retrofit builds the
 * interface. Every endpoint except settings is a POST that takes a prebuilt RequestBody. Most
 * return the raw body as a String through the scalars converter. MatchSchedule and MatchSubmit
 * return a Gson JsonObject, and getResult serializes a VerifyRequest and parses a VerifyResult
 * with Gson.
 */
package com.solvatix.retrofit;

import okhttp3.RequestBody;

import com.solvatix.model.VerifyRequest;
import com.solvatix.model.VerifyResult;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
	
	/**
	 * Paths have no leading slash, so they are appended to the base URL's path. Retrofit rejects a
	 * base URL that does not end in "/".
	 */
	@POST ("User/MyTeam")
	Call<String> MyTeam( @Body RequestBody descriptor);
	
	/**
	 * The scalars converter handles only strings and primitives, so this JsonObject falls through
	 * to the Gson converter.
	 */
	@POST ("Match/Schedule")
	Call<JsonObject> MatchSchedule( @Body RequestBody descriptor);
	
	@POST ("Match/Team")
	Call<JsonObject> MatchSubmit( @Body RequestBody descriptor);
	
	@POST ("TFactor/Send")
	Call<String> sentotp( @Body RequestBody descriptor);
	
	@POST ("TFactor/Verify")
	Call<String> verify( @Body RequestBody descriptor);
	
	@POST ("User/Register")
	Call<String> signup( @Body RequestBody descriptor);
	
	@POST ("User/Login")
	Call<String> signin( @Body RequestBody descriptor);
	
	@POST ("User/ForgotPassword")
	Call<String> ForgotPassword( @Body RequestBody descriptor);
	
	@POST ("Offer/Home")
	Call<String> home( @Body RequestBody descriptor);
	
	@POST ("Offer/Offers")
	Call<String> getOffers( @Body RequestBody descriptor);
	
	@POST ("User/RefferalEarnings")
	Call<String> RefferalEarnings( @Body RequestBody descriptor);
	
	@POST ("User/Performance")
	Call<String> Performance( @Body RequestBody descriptor);
	
	@POST ("Offer/Pending")
	Call<String> Pending( @Body RequestBody descriptor);
	
	@POST ("Offer/EarningHistory")
	Call<String> earninghistory( @Body RequestBody descriptor);
	
	@POST("Offer/Open")
	Call<String> Open( @Body RequestBody descriptor);
	
	@POST("Offer/OpenOther")
	Call<String> OpenOther( @Body RequestBody descriptor);
	
	@POST("Offer/DailyCheckOffer")
	Call<String> DailyCheckOffer( @Body RequestBody descriptor);
	
	@POST("Offer/OpenAppCredit")
	Call<String> OpenAppCredit( @Body RequestBody descriptor);
	
	/**
	 * The method name differs from its path; calls go to Offer/CompletedOffers.
	 */
	@POST("Offer/CompletedOffers")
	Call<String> unInstallData( @Body RequestBody descriptor);
	
	@POST("General/load")
	Call<String> load( @Body RequestBody descriptor);
	
	@POST ("User/Profile")
	Call<String> updateProfile( @Body RequestBody descriptor);
	
	@POST("User/DeRegisterDevice")
	Call<String> DeRegisterDevice( @Body RequestBody descriptor);
	
	@POST("User/Notification")
	Call<String> getnotification( @Body RequestBody descriptor);
	
	@POST("User/MyDevice")
	Call<String> mydevice( @Body RequestBody descriptor);
	
	/**
	 * Video here and video under Advertise/video are separate methods, because Java names are
	 * case-sensitive.
	 */
	@POST("Spin/Video")
	Call<String> Video( @Body RequestBody descriptor);
	
	@POST("Spin/Coins")
	Call<String> Coins( @Body RequestBody descriptor);
	
	@POST("Spin/Add")
	Call<String> Add( @Body RequestBody descriptor);
    
	@POST("Redeem/Pay")
	Call<String> Pay( @Body RequestBody descriptor);
	
	@POST("Redeem/Paytm")
	Call<String> Paytm( @Body RequestBody descriptor);
	
	@POST("Redeem/Paypal")
	Call<String> Paypal( @Body RequestBody descriptor);
	
	@POST("Redeem/Bank")
	Call<String> Bank( @Body RequestBody descriptor);
	
	@POST("Redeem/GiftCard")
	Call<String> GiftCard( @Body RequestBody descriptor);
	
	@POST("Redeem/PaymentProof")
	Call<String> paymentproof( @Body RequestBody descriptor);
	
	@POST("Advertise/video")
	Call<String> video( @Body RequestBody descriptor);
	
	@POST("Redeem/RedeemHistory")
	Call<String> redeemhistory( @Body RequestBody descriptor);
	
	@POST("Redeem/NewRedeem")
	Call<String> NewRedeem( @Body RequestBody descriptor);
			
	@POST("JK/Point")
	Call<String> Point( @Body RequestBody descriptor);;
			
	
	@POST("Quiz/List")
	Call<String> List( @Body RequestBody descriptor);
			
	
	@POST("Contactus/Feedback")
	Call<String> Contactus( @Body RequestBody descriptor);
	
	@POST("General/Info")
	Call<String> Info( @Body RequestBody descriptor);
	
	/**
	 * The only GET; it sends no body or parameters and returns the raw response as a String.
	 */
	@GET  ("User/Setting")
	Call<String> settings();
	
	/**
	 * The key is appended as a "key" query parameter. The VerifyRequest body is serialized by Gson
	 * because the scalars converter does not accept it.
	 */
	@POST("verify")
	Call<VerifyResult> getResult(@Body VerifyRequest requestobject, @Query("key") String key);
	
	
	
}
