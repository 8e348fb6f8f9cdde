/*
 * Unity activity that starts a permission request on create, forwards permission results to
 * UnionHelper, and exposes AD_* methods that log a screen name and may show or remove ads through
 * AdManager. Reward ad outcomes come back through adListener, which passes "1" or "0" to
 * ADCallBackJAVA. ADCallBackJAVA sends that string on to Unity's SDK object.
 */
package com.zenmefen.vivoad.bazhang;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.zenmefen.vivoad.adsuit.AdManager;
import com.zenmefen.vivoad.adsuit.UnityBaseActivity;
import com.zenmefen.vivoad.adsuit.UnionHelper;
import com.zenmefen.vivoad.adsuit.base.ResultCallback;
import com.unity3d.player.UnityPlayer;

import java.util.Objects;

public class MainActivity extends UnityBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {

    Activity activity;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept so the anonymous Runnable in ADCallBackJAVA can reach this activity.
        activity =this;

        // 权限申请
        int[] permissions = {2, 8, 6, 5};
        UnionHelper.getInstance().requestPermissions(this, permissions);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The request code is passed through unchanged; PermissionManager.handleRequestResult
        // treats 100 as the batch request and any other code as one registered permission.
        UnionHelper.getInstance().onPermissionResult(requestCode,permissions,grantResults);
    }

    public void AD_Screen_Play(){
        Log.e("11111111111111111","AD_Screen_Play");
        AdManager.getInstance().showBanner();
    }
    public void AD_Screen_Pause(){
        Log.e("11111111111111111","AD_Screen_Pause");
    }
    public void AD_Screen_MainUI(){
        Log.e("11111111111111111","AD_Screen_MainUI");
        // The banner is removed before the fullscreen ad is shown.
        AdManager.getInstance().destroyBanner();
        AdManager.getInstance().showFullscreen();
    }
    public void AD_Screen_Store(){
        Log.e("11111111111111111","AD_Screen_Store");
    }
    public void AD_Screen_Lose(){
        Log.e("11111111111111111","AD_Screen_Lose");
    }
    public void AD_Screen_Win(){
        Log.e("11111111111111111","AD_Screen_Win");
    }
    public void AD_Screen_Achievement(){
        Log.e("11111111111111111","AD_Screen_Achievement");
    }
    public void AD_Screen_Setting(){
        Log.e("11111111111111111","AD_Screen_Setting");
        AdManager.getInstance().showInterstitial();
    }
    public void AD_Screen_Statistics(){
        Log.e("11111111111111111","AD_Screen_Statistics");
    }
    public void AD_Video(){
        Log.e("11111111111111111","AD_Video");
        // The result arrives later through adListener, not as a return value.
        AdManager.getInstance().showRewardAd(adListener);
    }
    public void AD_MoreGame(){
        Log.e("11111111111111111","AD_MoreGame");
    }

    public void AD_QuitGame(){
        Log.e("11111111111111111","AD_QuitGame");
        UnionHelper.getInstance().exitSdk();
    }

    public void ADCallBackJAVA(String result){
        // Objects.equals tolerates a null result, which takes the else branch like any other
        // non-"0" value.
        if(Objects.equals(result, "0")){
            // Toast is posted via runOnUiThread so it shows on the main thread whichever thread
            // calls this.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "暂无广告", Toast.LENGTH_SHORT).show();
                }
            });
            // UnitySendMessage sends result as the message to method ADCallBackCS on the Unity
            // object named SDK.
            UnityPlayer.UnitySendMessage("SDK","ADCallBackCS",result);
        }else{
            UnityPlayer.UnitySendMessage("SDK","ADCallBackCS",result);
            Log.e("11111111111111111","AD_Video_hd");
        }
    }


    /**
     * Maps the ad outcome to the result string: success gives "1" and failure gives "0", which
     * also raises the no-ad toast.
     */
    private final ResultCallback adListener = new ResultCallback() {
        @Override
        public void success() {
            ADCallBackJAVA("1");
        }

        @Override
        public void failed() {
            ADCallBackJAVA("0");
        }

    };



}
