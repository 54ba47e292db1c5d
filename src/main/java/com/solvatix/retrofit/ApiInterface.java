package com.solvatix.retrofit;

import c.ab;

import com.solvatix.model.VerifyRequest;
import com.solvatix.model.VerifyResult;
import com.google.gson.m;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {
	
	@POST ("User/MyTeam")
	Call<String> MyTeam( @Body ab descriptor);
	
	@POST ("Match/Schedule")
	Call<m> MatchSchedule( @Body ab descriptor);
	
	@POST ("Match/Team")
	Call<m> MatchSubmit( @Body ab descriptor);
	
	@POST ("TFactor/Send")
	Call<String> sentotp( @Body ab descriptor);
	
	@POST ("TFactor/Verify")
	Call<String> verify( @Body ab descriptor);
	
	@POST ("User/Register")
	Call<String> signup( @Body ab descriptor);
	
	@POST ("User/Login")
	Call<String> signin( @Body ab descriptor);
	
	@POST ("User/ForgotPassword")
	Call<String> ForgotPassword( @Body ab descriptor);
	
	@POST ("Offer/Home")
	Call<String> home( @Body ab descriptor);
	
	@POST ("Offer/Offers")
	Call<String> getOffers( @Body ab descriptor);
	
	@POST ("User/RefferalEarnings")
	Call<String> RefferalEarnings( @Body ab descriptor);
	
	@POST ("User/Performance")
	Call<String> Performance( @Body ab descriptor);
	
	@POST ("Offer/Pending")
	Call<String> Pending( @Body ab descriptor);
	
	@POST ("Offer/EarningHistory")
	Call<String> earninghistory( @Body ab descriptor);
	
	@POST("Offer/Open")
	Call<String> Open( @Body ab descriptor);
	
	@POST("Offer/OpenOther")
	Call<String> OpenOther( @Body ab descriptor);
	
	@POST("Offer/DailyCheckOffer")
	Call<String> DailyCheckOffer( @Body ab descriptor);
	
	@POST("Offer/OpenAppCredit")
	Call<String> OpenAppCredit( @Body ab descriptor);
	
	@POST("Offer/CompletedOffers")
	Call<String> unInstallData( @Body ab descriptor);
	
	@POST("General/load")
	Call<String> load( @Body ab descriptor);
	
	@POST ("User/Profile")
	Call<String> updateProfile( @Body ab descriptor);
	
	@POST("User/DeRegisterDevice")
	Call<String> DeRegisterDevice( @Body ab descriptor);
	
	@POST("User/Notification")
	Call<String> getnotification( @Body ab descriptor);
	
	@POST("User/MyDevice")
	Call<String> mydevice( @Body ab descriptor);
	
	@POST("Spin/Video")
	Call<String> Video( @Body ab descriptor);
	
	@POST("Spin/Coins")
	Call<String> Coins( @Body ab descriptor);
	
	@POST("Spin/Add")
	Call<String> Add( @Body ab descriptor);
    
	@POST("Redeem/Pay")
	Call<String> Pay( @Body ab descriptor);
	
	@POST("Redeem/Paytm")
	Call<String> Paytm( @Body ab descriptor);
	
	@POST("Redeem/Paypal")
	Call<String> Paypal( @Body ab descriptor);
	
	@POST("Redeem/Bank")
	Call<String> Bank( @Body ab descriptor);
	
	@POST("Redeem/GiftCard")
	Call<String> GiftCard( @Body ab descriptor);
	
	@POST("Redeem/PaymentProof")
	Call<String> paymentproof( @Body ab descriptor);
	
	@POST("Advertise/video")
	Call<String> video( @Body ab descriptor);
	
	@POST("Redeem/RedeemHistory")
	Call<String> redeemhistory( @Body ab descriptor);
	
	@POST("Redeem/NewRedeem")
	Call<String> NewRedeem( @Body ab descriptor);
			
	@POST("JK/Point")
	Call<String> Point( @Body ab descriptor);;
			
	
	@POST("Quiz/List")
	Call<String> List( @Body ab descriptor);
			
	
	@POST("Contactus/Feedback")
	Call<String> Contactus( @Body ab descriptor);
	
	@POST("General/Info")
	Call<String> Info( @Body ab descriptor);
	
	@GET  ("User/Setting")
	Call<String> settings();
	
	@POST("verify")
	Call<VerifyResult> getResult(@Body VerifyRequest requestobject, @Query("key") String key);
	
	
	
}
