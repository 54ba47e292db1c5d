/*
 * Runs a timed multiple-choice quiz. It posts an encrypted request for a question list, decrypts
 * the reply and shows one question at a time with a countdown for each question, coloring the
 * chosen option and the correct one. The Next button only advances once the countdown has finished
 * and an option was tapped; advancing restarts the countdown. After the last question, a score
 * dialog leads to an encrypted score submission, and a successful submission opens an activity in
 * another package for a result before the server's message is shown. Banner and interstitial ads
 * use unit ids from the quiz reply, and the interstitial is shown only by chance and only after a
 * day has passed since the user last left the app through it.
 */
package fc.info.appdata;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvatix.R;
import com.solvatix.aes.Crypto;
import com.solvatix.dialogs.MessageDialog;
import com.solvatix.customfonts.MyButton_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_bold;
import com.solvatix.customfonts.MyTextView_lato_medium;
import com.solvatix.retrofit.ActionApiFactory;
import com.solvatix.retrofit.ApiFactory;
import com.solvatix.retrofit.ApiInterface;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.popup.toast.widget.ToastPopup;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuizActivity extends AppCompatActivity {
    ScrollView scrollView;
    /**
     * Flags for each question. answered blocks further option taps once one is chosen, and
     * canAnswer is cleared after the options are colored. answerSelected lets advanceQuestion move
     * on. timerRunning is set by the countdown's ticks and cleared when it finishes; while it is
     * set, the Next button shows a wait popup instead of advancing. advanceQuestion resets
     * answered, canAnswer and answerSelected for each new question.
     */
    boolean canAnswer = true, answered = false, answerSelected = false, timerRunning = false;
    /**
     * Static, so it outlives this activity instance. loadQuizList replaces it with a new empty
     * list before each fetch, and currentIndex indexes into it.
     */
    public static ArrayList<QuizQuestion> questions;
    /**
     * correctCount rises by one for each question whose first tapped option matches the answer
     * number. score is copied from it only when the last question is passed, and it is the value
     * submitOfferResult sends.
     */
    int currentIndex = 0, correctCount = 0, score = 0;
    /**
     * Countdown length for each question in milliseconds, read from the reply's "Timer" field in
     * loadQuizList. startTimer uses it for every question.
     */
    long timerMillis;
    private InterstitialAd interstitialAd;
    /**
     * requestPending is true from enqueue until either callback runs; together with pendingCall,
     * it makes onBackPressed ignore back presses during a request. stopped is set in onPause,
     * onStop and onDestroy and cleared in onResume, so onNextRequested shows an interstitial only
     * while the activity is resumed.
     */
    boolean requestPending, stopped;
    Call<String> pendingCall;
    RelativeLayout mainLayout;
    ProgressBar progressBar;
    /**
     * resultMessage holds the server message from a successful score submission until
     * onActivityResult shows it. uniqueId and countryCode come from the launching intent or
     * default to empty strings.
     */
    String resultMessage, uniqueId, countryCode;
    /**
     * listApi fetches the quiz list and pointApi submits the score. Both are built in onCreate
     * from different factories.
     */
    private ApiInterface pointApi, listApi;
    /**
     * Ids from the launching intent, all zero when the extras are not used. groupId goes into the
     * list request; the other three go into the score submission.
     */
    int registerId = 0, deviceId = 0, offerId = 0, groupId;
    AppCompatActivity activityContext;
    String bannerAdUnitId, interstitialAdUnitId;
    /**
     * Read from the reply's "Random" field. onNextRequested shows the interstitial when a draw
     * from 1 to randomBound lands on randomBound, so a value of 4 gives one chance in four.
     * Random.nextInt throws for a bound of zero or less, so this must be at least 1 whenever the
     * draw is reached.
     */
    int randomBound;
    ToastPopup waitDialog;
    SharedPreferences rewardPrefs;
    /**
     * Milliseconds since the stored banner and interstitial timestamps in adPrefs, computed once
     * in onCreate. interstitialElapsed is the value checked in onNextRequested.
     */
    long bannerElapsed, interstitialElapsed;
    SharedPreferences adPrefs;
    AdView bannerAd;
    LinearLayout adContainer;
    ImageView overlayImage;
    MyTextView_lato_bold toolbarTitle, questionText;
    MyTextView_lato_medium option1Text, option2Text, option3Text, option4Text;
    MyTextView_lato_medium optionLetterA, optionLetterB, optionLetterC, optionLetterD;
    LinearLayout optionLayoutA, optionLayoutB, optionLayoutC, optionLayoutD;
    ImageView questionImage, nextButton;
    /**
     * Set to 1 by the first Next tap that passes the timer check and never reset. advanceQuestion
     * does nothing while it is 0.
     */
    int nextRequested = 0;
    TextView timerText;
    CountDownTimer countDownTimer;

    /**
     * getPackageInfo throws NameNotFoundException when no package with that name is installed, so
     * reaching the next line means the package exists.
     */
    private boolean isPackageInstalled(String packagename) {
        PackageManager packageManager = this.getPackageManager();
        boolean installed = false;
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }


    /**
     * Called from the Next button once the countdown has finished. It either shows the
     * interstitial, whose onAdClosed listener then calls advanceQuestion after the user dismisses
     * it, or it advances right away. In both cases the question only moves on inside
     * advanceQuestion, which still requires a selected option.
     */
    private void onNextRequested() {
        nextRequested = 1;
        nextButton.setVisibility(View.VISIBLE);
        Random random = new Random();
        int min = 1;
        // All five checks must pass: the ad exists, it is loaded, the activity is not paused or
        // stopped, the random draw hits the top value, and more than 86,400,000 ms (24 × 60 × 60 ×
        // 1000, one day) have passed since the stored interstitial timestamp. The draw is
        // evaluated only if the first three checks pass. With no stored timestamp, the default "0"
        // makes interstitialElapsed roughly the current epoch time, far above a day.
        if (interstitialAd != null && interstitialAd.isLoaded() && !stopped && random.nextInt(randomBound - min + 1) + min == randomBound && interstitialElapsed > 24 * 60 * 60 * 1000) {
            interstitialAd.show();
        } else {
            advanceQuestion();
        }
    }

  // opt 1 clicked

    private void checkOption1() {
        // answerSelected is set on every tap, even a repeated one, so advanceQuestion sees a
        // choice. answered is set before any coloring, so only the first tap per question counts.
        // Options A to D map to answer numbers 1 to 4. On a match, this option gets the right
        // background and the others are reset. Otherwise this option gets the wrong background and
        // the option holding the answer gets the right one. Example: with answer 3, tapping A
        // colors A wrong and C right, and correctCount is not increased.
        answerSelected = true;
        if (!answered) {
            answered = true;
            if (questions.get(currentIndex).getAnswer() == 1) {
                correctCount++;
                if (canAnswer) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                } else {
                    return;
                }
            } else if (canAnswer) {
                if (questions.get(currentIndex).getAnswer() == 2) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 3) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 4) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                }
            } else
                return;

            // Cleared only after coloring. advanceQuestion sets it back to true, along with
            // answered, for the next question.
            canAnswer = false;
        }
    }


    // opt 2 clicked

    private void checkOption2() {
        // Same scheme as checkOption1, for option B and answer number 2. A match counts and marks
        // B right. Otherwise B is marked wrong, the option holding the answer is marked right, and
        // the other two are reset. Example: with answer 4, tapping B colors B wrong and D right.
        answerSelected = true;
        if (!answered) {
            answered = true;
            if (questions.get(currentIndex).getAnswer() == 2) {
                correctCount++;
                if (canAnswer) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                } else {
                    return;
                }
            } else if (canAnswer) {
                if (questions.get(currentIndex).getAnswer() == 1) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 3) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 4) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                }


            } else
                return;

            canAnswer = false;
        }
    }


    // opt 3 clicked

    private void checkOption3() {
        // Option C and answer number 3, with the same first-tap-only coloring and counting as the
        // other option handlers. Example: with answer 1, tapping C colors A right and C wrong.
        answerSelected = true;
        if (!answered) {
            answered = true;
            if (questions.get(currentIndex).getAnswer() == 3) {
                correctCount++;
                if (canAnswer) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                } else {
                    return;
                }
            } else if (canAnswer) {
                if (questions.get(currentIndex).getAnswer() == 2) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 1) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 4) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                }
            } else
                return;

            canAnswer = false;
        }
    }


    // opt4 clicked

    private void checkOption4() {
        // Option D and answer number 4, with the same rules as the other handlers. Example: with
        // answer 2, tapping D marks B right and D wrong and leaves A and C on the plain
        // background.
        answerSelected = true;
        if (!answered) {
            answered = true;

            if (questions.get(currentIndex).getAnswer() == 4) {
                correctCount++;
                if (canAnswer) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                } else {
                    return;
                }
            } else if (canAnswer) {
                if (questions.get(currentIndex).getAnswer() == 2) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 3) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                }
                if (questions.get(currentIndex).getAnswer() == 1) {
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_right_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_wrong_option_base));
                }
            } else
                return;

            canAnswer = false;
        }
    }


  // wait for time dialog
    private void showWaitDialog() {
        // Shown when Next is tapped while timerRunning is true. It builds a new popup on each tap
        // and displays the wait_till_time string for the popup's standard duration.
        waitDialog = new ToastPopup(activityContext);
        waitDialog.setStyle(ToastPopup.POPUP_STYLE);
        waitDialog.setAnimation(ToastPopup.POPUP_ANIMATION);
        waitDialog.setIcon(0);
        waitDialog.show(getString(R.string.wait_till_time), ToastPopup.POPUP_DURATION);
    }


    /**
     * Starts from an empty question list. It sends GroupId, the stored AppUniqueId and AppId from
     * rewardPrefs, and CountryCode as a JSON string encrypted by Crypto in a plain-text body.
     * Every outcome hides the progress bar. The main layout is made visible on the success and
     * status-false paths. It stays hidden after a failed call, a non-success code, or a parse
     * error before the first question is shown.
     */
    private void loadQuizList() {
        questions = new ArrayList<>();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("GroupId", groupId);
            jObject.put("AppUniqueId", rewardPrefs.getString("AppUniqueId", ""));
            jObject.put("Id", rewardPrefs.getInt("AppId", 0));
            jObject.put("CountryCode", countryCode);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(jObject.toString(), activityContext));
        } catch (Exception e) {
        }
        pendingCall = listApi.List(requestBody);
        requestPending = true;
        pendingCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure: clears requestPending so back works again, then
                // shows a non-cancelable error dialog. The main layout stays hidden.
                requestPending = false;
                progressBar.setVisibility(View.INVISIBLE);
                MessageDialog failureMessageDialog = new MessageDialog(activityContext, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                failureMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                failureMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                failureMessageDialog.setCancelable(false);
                failureMessageDialog.setCanceledOnTouchOutside(false);
                if (!isFinishing())
                    failureMessageDialog.show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                requestPending = false;
                // Success means a status code equal to the SUCCESS integer resource. The body is
                // decrypted before parsing. If decryption or parsing throws, jsonObject stays null
                // and the getBoolean call below throws, which lands in the catch block's error
                // dialog.
                if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                    String responseString = response.body().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(Crypto.decrypt(responseString, activityContext));
                    } catch (Exception e) {

                    }

                    try {
                        // Timer and Random are read before Status is checked. A reply missing
                        // either one therefore lands in the error dialog even when Status is
                        // false.
                        Boolean status = jsonObject.getBoolean("Status");
                        timerMillis = jsonObject.getLong("Timer");
                        randomBound = jsonObject.getInt("Random");
                        if (status) {
                            JSONArray jsonArray = jsonObject.getJSONArray("QuizResponses");
                            bannerAdUnitId = jsonObject.getString("Banner");
                            interstitialAdUnitId = jsonObject.getString("Interstitial");

                            // Every key is required. A missing or mistyped field throws
                            // JSONException, which stops the loop with only the questions added so
                            // far and shows the error dialog instead of the quiz.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject responseObject = jsonArray.getJSONObject(i);
                                QuizQuestion questionObject = new QuizQuestion();
                                questionObject.setId(responseObject.getInt("Id"));
                                questionObject.setTitle(responseObject.getString("Title"));
                                questionObject.setImage(responseObject.getString("Image"));
                                questionObject.setAnswerOne(responseObject.getString("AnswerOne"));
                                questionObject.setAnswerTwo(responseObject.getString("AnswerTwo"));
                                questionObject.setAnswerThree(responseObject.getString("AnswerThree"));
                                questionObject.setAnswerFour(responseObject.getString("AnswerFour"));
                                questionObject.setAnswer(responseObject.getInt("Answer"));
                                questionObject.setType(responseObject.getInt("Type"));
                                questionObject.setQuizStatus(responseObject.getBoolean("QuizStatus"));

                                questions.add(questionObject);
                            }
                            // The countdown starts before the first question is rendered. An empty
                            // QuizResponses array makes get(0) throw, which reaches the catch
                            // block after the timer has already started.
                            startTimer();
                            questionText.setText(questions.get(currentIndex).getTitle());
                            option1Text.setText(questions.get(currentIndex).getAnswerOne());
                            option2Text.setText(questions.get(currentIndex).getAnswerTwo());
                            option3Text.setText(questions.get(currentIndex).getAnswerThree());
                            option4Text.setText(questions.get(currentIndex).getAnswerFour());

                            // An empty image string hides the image view. Any other value is
                            // loaded into it by Picasso.
                            if (questions.get(currentIndex).getImage().equals("")) {
                                questionImage.setVisibility(View.GONE);
                            } else {
                                questionImage.setVisibility(View.VISIBLE);
                                Picasso.with(activityContext).load(questions.get(currentIndex).getImage()).into(questionImage);
                            }


                            progressBar.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.VISIBLE);
                            // After 100 ms, the view animates from its current scroll offset to
                            // scrollView.getBottom() over 1500 ms. Every animation frame schedules
                            // fullScroll(FOCUS_UP) 100 ms later, so the last scheduled call leaves
                            // the view at the top.
                            scrollView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    final ValueAnimator mAnimator = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getBottom());
                                    mAnimator.setDuration(1500);
                                    mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                        @Override
                                        public void onAnimationUpdate(ValueAnimator animation) {
                                            int scrollTo = (Integer) animation.getAnimatedValue();
                                            scrollView.scrollTo(0, scrollTo);
                                            scrollView.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                                                }
                                            }, 100);
                                        }
                                    });
                                    mAnimator.start();
                                }
                            }, 100);
                            // Both branches end in loadBannerAd. The else branch first rereads the
                            // same two keys from the reply.
                            if (!bannerAdUnitId.isEmpty()) {
                                loadBannerAd();
                            } else {
                                bannerAdUnitId = jsonObject.getString("Banner");
                                interstitialAdUnitId = jsonObject.getString("Interstitial");
                                loadBannerAd();
                            }
                            // Must follow loadBannerAd, because loadInterstitialAd also calls
                            // loadAd on the bannerAd that loadBannerAd creates.
                            loadInterstitialAd();
                        } else {
                            // Status false: no questions are added, and the server's Message is
                            // shown in a non-cancelable dialog over the now visible main layout.
                            progressBar.setVisibility(View.INVISIBLE);
                            mainLayout.setVisibility(View.VISIBLE);
                            MessageDialog messageDialog = new MessageDialog(QuizActivity.this, "Daily Tasks", jsonObject.getString("Message"), "Okay", 1, 1);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            messageDialog.setCancelable(false);
                            messageDialog.setCanceledOnTouchOutside(false);
                            // isFinishing keeps the dialog from being shown on an activity that is
                            // already closing, whose window can no longer host it.
                            if (!isFinishing())
                                messageDialog.show();
                        }
                    } catch (Exception ex) {
                        progressBar.setVisibility(View.INVISIBLE);
                        MessageDialog messageDialog = new MessageDialog(QuizActivity.this, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        messageDialog.setCancelable(false);
                        messageDialog.setCanceledOnTouchOutside(false);
                        if (!isFinishing())
                            messageDialog.show();
                    }
                } else {
                    // Any status code other than SUCCESS shows the same error dialog as a network
                    // failure.
                    progressBar.setVisibility(View.INVISIBLE);
                    MessageDialog errorMessageDialog = new MessageDialog(activityContext, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                    errorMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    errorMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    errorMessageDialog.setCancelable(false);
                    errorMessageDialog.setCanceledOnTouchOutside(false);
                    if (!isFinishing())
                        errorMessageDialog.show();
                }
            }
        });
    }


  // load inter ad

    private void loadInterstitialAd() {
        // Creates the interstitial with the unit id from the quiz reply. The same AdRequest is
        // passed to both the interstitial and the banner created in loadBannerAd, so the banner is
        // requested a second time here.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(interstitialAdUnitId);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("")
                .build();
        bannerAd.loadAd(adRequest);
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // Closing the ad resumes the step that onNextRequested handed over:
                // advanceQuestion moves on exactly as if no ad had been shown.
                super.onAdClosed();
                advanceQuestion();

            }

            @Override
            public void onAdLeftApplication() {
                // Records when the user left the app from this ad. onCreate turns this into
                // interstitialElapsed, which holds the ad back for a day. commit writes
                // synchronously, so the value is saved before System.exit ends the process 10
                // seconds later.
                String currentTimeStamp = Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor adEditor = adPrefs.edit();
                adEditor.putString("quiz_last_interstial_timing", currentTimeStamp);
                adEditor.commit();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        System.exit(0);
                    }
                }, 10000);
            }
        });
    }


  //GO TO NEXT question

    private void advanceQuestion() {
        // Does nothing until the first Next tap has set nextRequested. With no option tapped, it
        // only shows a toast. Otherwise it restarts the countdown, moves currentIndex forward, and
        // either renders the next question or, after the last one, shows the score dialog. Example
        // with 5 questions: advancing from index 3 to 4 shows question 5 and the calculate icon.
        // Advancing from 4 makes the index 5 and opens the dialog with "Success ratio : 3/5" if
        // three answers were right.
        if (nextRequested == 1) {
            if (answerSelected) {

                // The listener removes itself on its first call, so it runs for one layout pass
                // only.
                scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        scrollView.getMeasuredHeight();
                        scrollView.getChildAt(0).getHeight();
                    }
                });
                // The running countdown is replaced by a fresh one for the incoming question.
                // startTimer also sets the Next button visible.
                countDownTimer.cancel();
                startTimer();
                // Reset before the index moves, so the new question accepts exactly one counted
                // tap. answerSelected is reset further down, and only when a question is rendered.
                answered = false;
                canAnswer = true;
                currentIndex++;
                // The icon matches the question now shown: the last index gets the calculate icon,
                // any other index gets the next-question icon.
                if (currentIndex == questions.size() - 1)
                    nextButton.setImageResource(R.drawable.quiz_ic_calculate);
                else
                    nextButton.setImageResource(R.drawable.quiz_next_question);

                // Same rendering as the first question in loadQuizList, plus resetting all four
                // option backgrounds left colored by the previous answer.
                if (currentIndex < questions.size()) {
                    questionText.setText(questions.get(currentIndex).getTitle());
                    option1Text.setText(questions.get(currentIndex).getAnswerOne());
                    option2Text.setText(questions.get(currentIndex).getAnswerTwo());
                    option3Text.setText(questions.get(currentIndex).getAnswerThree());
                    option4Text.setText(questions.get(currentIndex).getAnswerFour());
                    optionLayoutA.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutB.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutC.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));
                    optionLayoutD.setBackgroundDrawable(getResources().getDrawable(R.drawable.quiz_option_base));

                    if (questions.get(currentIndex).getImage().equals("")) {
                        questionImage.setVisibility(View.GONE);
                    } else {
                        questionImage.setVisibility(View.VISIBLE);
                        Picasso.with(activityContext).load(questions.get(currentIndex).getImage()).into(questionImage);
                    }
                    answerSelected = false;
                }

                // Reached once the index has moved past the last question. answered stays true so
                // option taps are ignored, score is fixed from correctCount, and the countdown
                // started just above is cancelled. The dialog can only be closed through its
                // button, which submits the score.
                if (currentIndex == questions.size()) {
                    answered = true;
                    score = correctCount;
                    countDownTimer.cancel();
                    String message = "Success ratio : " + correctCount + "/" + questions.size();
                    final Dialog dialog = new Dialog(QuizActivity.this);
                    dialog.setContentView(R.layout.dialog_general);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    nextButton.setVisibility(View.INVISIBLE);
                    MyTextView_lato_bold dialogTitle = dialog.findViewById(R.id.title_dialog);
                    dialogTitle.setVisibility(View.VISIBLE);
                    dialogTitle.setText("Score");
                    MyTextView_lato_bold messageTextView = dialog.findViewById(R.id.message);
                    messageTextView.setText(message);
                    MyButton_lato_bold okButton = dialog.findViewById(R.id.btn_continue);
                    okButton.setText("Submit");
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            submitOfferResult();
                        }
                    });

                }
                // The same delayed scroll animation as after the first load, ending with the view
                // scrolled to the top.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final ValueAnimator mAnimator = ValueAnimator.ofInt(scrollView.getScrollY(), scrollView.getBottom());
                        mAnimator.setDuration(1500);
                        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int scrollTo = (Integer) animation.getAnimatedValue();
                                scrollView.scrollTo(0, scrollTo);
                                scrollView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(ScrollView.FOCUS_UP);
                                    }
                                }, 100);
                            }
                        });
                        mAnimator.start();
                    }
                }, 100);

            } else {
                // Shown when Next passed the timer check but no option was tapped for the current
                // question.
                Toast.makeText(QuizActivity.this, "Please select answer.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the Next button and starts a countdown of timerMillis with one-second ticks.
     * timerRunning becomes true only in onTick, so it stays false until the first tick is
     * delivered. onFinish clears it, which is what lets the Next button advance instead of showing
     * the wait popup.
     */
    public void startTimer() {
        nextButton.setVisibility(View.VISIBLE);
        countDownTimer = new CountDownTimer(timerMillis, 1000) {
            public void onTick(long millisUntilFinished) {
                timerRunning = true;
                // Integer division truncates, so 9,800 ms left shows 9. Both branches print the
                // plain number with no padding.
                long sec = millisUntilFinished / 1000;
                if (sec >= 10) {
                    timerText.setText("" + sec + "".trim());
                } else {
                    timerText.setText("" + sec + "".trim());
                }
            }

            // Picks the icon for the final question the same way advanceQuestion does. It shows
            // the Next button only if an option was already tapped; startTimer has normally made
            // it visible already.
            public void onFinish() {
                timerText.setText("0");
                timerRunning = false;
                if (currentIndex == questions.size() - 1)
                    nextButton.setImageResource(R.drawable.quiz_ic_calculate);
                else
                    nextButton.setImageResource(R.drawable.quiz_next_question);
                if (answerSelected) {
                    nextButton.setVisibility(View.VISIBLE);
                }

            }
        }.start();
    }


    /**
     * Sends the ids from the launching intent, this app's package name, the fixed OfferAction
     * value 6 and the final score, encrypted the same way as the list request. The progress bar
     * shows until a reply arrives. Each outcome hides it and then either launches the activity
     * from the checked package or shows a dialog or toast.
     */
    protected void submitOfferResult() {
        progressBar.setVisibility(View.VISIBLE);
        String packageName = this.getPackageName();
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("RegisterId", registerId);
            jObject.put("DeviceId", deviceId);
            jObject.put("UniqueId", uniqueId);
            jObject.put("OfferId", offerId);
            jObject.put("OfferAction", 6);
            jObject.put("OfferPackage", packageName);
            jObject.put("Score", score);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), Crypto.encrypt(jObject.toString(), activityContext));
        } catch (Exception e) {
        }
        pendingCall = pointApi.Point(requestBody);
        requestPending = true;
        pendingCall.enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                requestPending = false;
                progressBar.setVisibility(View.INVISIBLE);
                MessageDialog failureMessageDialog = new MessageDialog(activityContext, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                failureMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                failureMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                failureMessageDialog.setCancelable(false);
                failureMessageDialog.setCanceledOnTouchOutside(false);
                if (!isFinishing())
                    failureMessageDialog.show();
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                requestPending = false;
                if (response.code() == getResources().getInteger(R.integer.SUCCESS)) {
                    String responseString = response.body().toString();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(Crypto.decrypt(responseString, activityContext));
                    } catch (Exception e) {
                    }
                    try {
                        final Boolean status = jsonObject.getBoolean("Status");
                        // On success, the server message is kept for onActivityResult, and the
                        // activity in the package checked here is started explicitly with request
                        // code 200. If that package is missing, only a toast appears and the
                        // message is never shown.
                        if (status) {
                            resultMessage = jsonObject.getString("Message");
                            progressBar.setVisibility(View.INVISIBLE);
                            if (isPackageInstalled("com.solvatix")) {
                                Intent intentAppController = new Intent();
                                intentAppController.setComponent(new ComponentName("com.solvatix", "com.solvatix.activities.ListUpdateActivity"));
                                startActivityForResult(intentAppController, 200);
                            } else {
                                Toast.makeText(QuizActivity.this, "Something Wrong", Toast.LENGTH_SHORT).show();
                            }


                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            MessageDialog messageDialog = new MessageDialog(QuizActivity.this, "Daily Tasks", jsonObject.getString("Message"), "Okay", 1, 1);
                            messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            messageDialog.setCancelable(false);
                            messageDialog.setCanceledOnTouchOutside(false);
                            if (!isFinishing())
                                messageDialog.show();
                        }
                    } catch (Exception ex) {
                        progressBar.setVisibility(View.INVISIBLE);
                        MessageDialog messageDialog = new MessageDialog(QuizActivity.this, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        messageDialog.setCancelable(false);
                        messageDialog.setCanceledOnTouchOutside(false);
                        if (!isFinishing())
                            messageDialog.show();
                    }
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    MessageDialog errorMessageDialog = new MessageDialog(activityContext, "Error", "Please try after sometimes..!!", "Okay", 1, 1);
                    errorMessageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    errorMessageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    errorMessageDialog.setCancelable(false);
                    errorMessageDialog.setCanceledOnTouchOutside(false);
                    if (!isFinishing())
                        errorMessageDialog.show();
                }
            }
        });


    }

    /**
     * Creates the banner view with the unit id from the quiz reply and adds it to the ad
     * container; it is called once per quiz load. When the user leaves the app through the banner,
     * the overlay is shown and the time is stored under its own key, which onCreate reads into
     * bannerElapsed.
     */
    public void loadBannerAd() {
        bannerAd = new AdView(this);
        bannerAd.setAdSize(AdSize.BANNER);
        bannerAd.setAdUnitId(bannerAdUnitId);
        adContainer.addView(bannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .addTestDevice("")
                .build();
        bannerAd.loadAd(adRequest);
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLeftApplication() {
                overlayImage.setVisibility(View.VISIBLE);
                String currentTimeStamp = Long.toString(System.currentTimeMillis());
                SharedPreferences.Editor adEditor = adPrefs.edit();
                adEditor.putString("quiz_last_banner_timing", currentTimeStamp);
                adEditor.commit();
            }
        });
    }

    /**
     * Handles only request code 200 from submitOfferResult. When the launched activity returns
     * RESULT_OK with a non-null "Data" extra, the message saved from the score submission is
     * shown. Other results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (data.getExtras().getString("Data") != null) {
                        MessageDialog messageDialog = new MessageDialog(QuizActivity.this, "Daily Tasks", resultMessage, "Okay", 1, 1);
                        messageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        messageDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        messageDialog.setCancelable(false);
                        messageDialog.setCanceledOnTouchOutside(false);
                        if (!isFinishing())
                            messageDialog.show();
                    }
                }
            }
        }
    }

    /**
     * Back, including the toolbar's up arrow, is ignored while a request has been executed and has
     * not yet reached a callback. Otherwise the default handling runs.
     */
    @Override
    public void onBackPressed() {
        if (!((pendingCall != null && pendingCall.isExecuted()) && requestPending)) {
            super.onBackPressed();
        }
    }


    /**
     * Sets up preferences, API clients and the toolbar, and shows the progress bar over the hidden
     * main layout. It then reads the launch extras and starts the quiz request, finds the
     * remaining views and wires the click handlers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_quiz);
        stopped = false;
        adPrefs = getSharedPreferences("myprefadmob", Context.MODE_PRIVATE);
        rewardPrefs = getSharedPreferences("MyReward", Context.MODE_PRIVATE);
        activityContext = this;
        listApi = ActionApiFactory.getActionApi(activityContext);
        pointApi = ApiFactory.getApi(activityContext);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        scrollView = findViewById(R.id.scrollView);
        progressBar = findViewById(R.id.progressbar);
        mainLayout = findViewById(R.id.main_layout);
        progressBar.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        Intent intent = getIntent();
        // The extras are used only when the checked package is installed and the intent carries
        // RegisterId. Otherwise every id is 0 and the strings are empty. A missing int extra also
        // falls back to 0.
        if (isPackageInstalled("com.solvatix") && intent.hasExtra("RegisterId")) {
            registerId = intent.getIntExtra("RegisterId",0);
            deviceId = intent.getIntExtra("DeviceId",0);
            uniqueId = intent.getStringExtra("UniqueId");
            offerId = intent.getIntExtra("OfferId",0);
            groupId = intent.getIntExtra("GroupId",0);
            countryCode = intent.getStringExtra("CountryCode");
        } else {
            registerId = 0;
            deviceId = 0;
            uniqueId = "";
            offerId = 0;
            groupId = 0;
            countryCode = "";
        }
        // The request starts here, before the question views below are looked up. Its callback
        // uses those views, so they must be found before a reply is handled.
        loadQuizList();
        adContainer = findViewById(R.id.adView);
        overlayImage = findViewById(R.id.img_overlayadview);

        // Stored timestamps are strings written with Long.toString. A missing key yields "0", so
        // the elapsed time equals the current epoch time and the one-day check in onNextRequested
        // passes.
        long bannerTimeStamp = Long.parseLong(adPrefs.getString("quiz_last_banner_timing","0"));
        bannerElapsed = System.currentTimeMillis() - bannerTimeStamp;
        long interstitialTimeStamp = Long.parseLong(adPrefs.getString("quiz_last_interstial_timing","0"));
        interstitialElapsed = System.currentTimeMillis() - interstitialTimeStamp;
        toolbarTitle = findViewById(R.id.toolbar_title);
        questionText = findViewById(R.id.textViewtest1);
        option1Text = findViewById(R.id.txt_option1);
        option2Text = findViewById(R.id.txt_option2);
        option3Text = findViewById(R.id.txt_option3);
        option4Text = findViewById(R.id.txt_option4);
        timerText = findViewById(R.id.txt_time);
        optionLetterA = findViewById(R.id.txt_A);
        optionLetterB = findViewById(R.id.txt_B);
        optionLetterC = findViewById(R.id.txt_C);
        optionLetterD = findViewById(R.id.txt_D);
        optionLayoutA = findViewById(R.id.a_layout);
        optionLayoutB = findViewById(R.id.b_layout);
        optionLayoutC = findViewById(R.id.c_layout);
        optionLayoutD = findViewById(R.id.d_layout);
        questionImage = findViewById(R.id.img_quiz);
        nextButton = findViewById(R.id.imgnextque);
        nextButton.setVisibility(View.VISIBLE);
        // Loads the timer font from the app's assets. createFromAsset throws if the file is
        // absent.
        timerText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/digital-7.ttf"));
        // Next advances only after the countdown has finished. While the countdown runs, a tap
        // shows the wait popup.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!timerRunning) {
                    onNextRequested();
                } else {
                    showWaitDialog();
                }
            }
        });
        // Each option's text view routes to its own handler. The layouts around them only change
        // background.
        option1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOption1();
            }
        });
        option2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOption2();
            }
        });
        option3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOption3();
            }
        });
        option4Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkOption4();
            }
        });
        // The empty listener makes the overlay clickable, so it consumes taps instead of passing
        // them to views beneath it. The overlay is made visible at the end of onCreate and again
        // after a banner click.
        overlayImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        overlayImage.setVisibility(View.VISIBLE);
    }

    /**
     * Cancelling the countdown stops its callbacks from updating views of a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopped = true;
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Blocks interstitial display while the activity is not in the foreground. onResume clears the
     * flag.
     */
    @Override
    public void onPause() {
        super.onPause();  // Always call the superclass method first
        stopped = true;
    }

    /**
     * Re-enables the interstitial check in onNextRequested once the activity is in the foreground
     * again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        stopped = false;
    }

    /**
     * Set here as well, so the flag holds while the activity is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
       stopped = true;
    }


}
