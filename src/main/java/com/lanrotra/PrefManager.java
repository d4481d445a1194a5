/*
 * Reads and writes the app's persisted settings and session data. This covers the session id, the
 * signed-in user stored as Gson JSON, the audio and HD toggles, the purchase flag and the default
 * category. It also keeps the counter and timestamp that decide when to ask for a rating. One
 * editor is created per instance and reused by every setter.
 */
package com.lanrotra;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.lanrotra.api.ResponseModel;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Date;

/**
 * Wraps the private "LANROTRAPref" preferences. Every setter commits synchronously before
 * returning.
 */
public class PrefManager {

    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;

    public PrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences("LANROTRAPref", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void saveSessionId(String sessionId) {
        editor.putString("SessionID", sessionId).commit();
    }

    public String getSessionId() {
        // Returns an empty string when no session has been saved.
        return sharedPreferences.getString("SessionID", "");
    }

    public ResponseModel.Data getUser() {
        Gson gson = new Gson();
        // With nothing stored, json is null and Gson returns null, so callers must handle a
        // missing user.
        String json = sharedPreferences.getString("USER", null);
        Type type = new TypeToken<ResponseModel.Data>() {
        }.getType();
        return gson.fromJson(json, type);
    }

    public void setUser(ResponseModel.Data data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        editor.putString("USER", json).commit();
    }

    // bottom close click status
    public void setBottomCloseClick(boolean isBottomCloseClicked) {
        editor.putBoolean("IsBottomCloseClicked", isBottomCloseClicked).commit();
    }

    public boolean isBottomCloseClicked() {
        return sharedPreferences.getBoolean("IsBottomCloseClicked", false);
    }

    /*
     * @ set Is uer launching app first time
     */
    public void setIsFirstTimeUser(boolean isFirstTimeUser) {
        editor.putBoolean("IsFirstTimeUser", isFirstTimeUser).commit();
    }

    public boolean isFirstTimeUser() {
        // Unlike the other flags this defaults to true, so a fresh install counts as a first-time
        // user until it is set to false.
        return sharedPreferences.getBoolean("IsFirstTimeUser", true);
    }

    public void setMusicStatus(boolean isMusicON) {
        editor.putBoolean("IsMusic", isMusicON).commit();
    }

    public boolean getMusicStatus() {
        return sharedPreferences.getBoolean("IsMusic", false);
    }


    public void setHDStatus(boolean isHDON) {
        editor.putBoolean("IsHD", isHDON).commit();
    }
    public boolean getHDStatus() {
        return sharedPreferences.getBoolean("IsHD", false);
    }
    public void setSFXStatus(boolean isSFXON) {
        editor.putBoolean("IsSFX", isSFXON).commit();
    }
    public boolean getSFXStatus() {
        return sharedPreferences.getBoolean("IsSFX", false);
    }

    //set app purchased
    public void setIsAppPurchased(boolean isAppPurchased){
        editor.putBoolean("IsAppPurchased",isAppPurchased).commit();
    }
    public boolean isAppPurchased(){
        return  sharedPreferences.getBoolean("IsAppPurchased",false);
    }

    //set default category
    public void saveDefaultCategorySession(String categoryName){
        editor.putString("DefaultCategory",categoryName).commit();
    }

    public String getDefaultCategoryName(){
        return sharedPreferences.getString("DefaultCategory","");
    }

    //rating
    public void setFirstInstallTime(){
        // Stores the current time in milliseconds since the epoch; showPopupForRating measures
        // days from this value.
        editor.putLong("firstopentime",new Date().getTime()).commit();

    }

    public boolean showPopupForRating(){

        // Without a stored install time this is 0, so the day difference counts from the epoch and
        // is far above 3.
        long firstOpenTime = sharedPreferences.getLong("firstopentime",0);
        long difference = new Date().getTime() - firstOpenTime;
        // Whole days, truncated: 3 days 5 hours is 277,200,000 ms, and divided by 86,400,000 that
        // gives 3, so the popup condition holds; at 4 days it no longer does.
        int days_difference = (int) (difference / (1000*60*60*24));
        int appopencount = sharedPreferences.getInt("appOpenCount",0);
        // Both tests are exact equalities. ProductDetailActivity stops incrementing the count at
        // 5, so once 5 is reached the count condition stays true until IsRatingShowed is set.
        boolean showDialog = (appopencount == 5 || days_difference == 3);
        boolean isRatingShowed = getIsRatingPopupShowed();
        Log.e("Difference in days", days_difference+"");
        return showDialog&&!isRatingShowed;
    }

    public void setRatingPopupShowed(boolean isShowed){
        editor.putBoolean("IsRatingShowed",isShowed).commit();
    }
    public boolean getIsRatingPopupShowed(){
        return sharedPreferences.getBoolean("IsRatingShowed",false);
    }

    public void setAppInstallStatus(boolean isFirstTime){
        editor.putBoolean("isAppOpenFirstTime",isFirstTime).commit();
    }

    public boolean getAppInstallStatus(){
        return sharedPreferences.getBoolean("isAppOpenFirstTime",false);
    }

    //app open count
    public void setAppOpenCount(){

        // Starts from 0 when the key is unset, so the first call stores 1.
        int opencount = sharedPreferences.getInt("appOpenCount",0);
        editor.putInt("appOpenCount", opencount+1).commit();
    }

    public int getAppOpenCount(){
        return sharedPreferences.getInt("appOpenCount",0);
    }
}
