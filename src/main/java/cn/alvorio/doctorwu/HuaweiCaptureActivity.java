/*
 * Runs a full-screen barcode scanning screen that returns one decoded value to its caller.
 * onCreate computes a square scan area centred on the screen, passes it to the HMS scan library's
 * RemoteView as its bounding box, and sets up a scan line that sweeps down that area. The
 * lifecycle overrides forward each stage to the RemoteView and start, pause, resume or end the
 * animation. A live scan result or a code typed into a dialog is returned under the "barCode"
 * extra with RESULT_OK, and the activity then finishes. Results arriving for REQUEST_CODE_PHOTO
 * are decoded from an image and returned under SCAN_RESULT instead.
 */
package cn.alvorio.doctorwu;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import cn.alvorio.doctorwu.util.toasty.Toasty;

import com.huawei.hms.hmsscankit.OnLightVisibleCallBack;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;

import java.io.IOException;

public class HuaweiCaptureActivity
  extends AppCompatActivity
{
  /**
   * Request code checked in onActivityResult; only results carrying it are decoded as images.
   */
  public static final int REQUEST_CODE_PHOTO = 4371;
  /**
   * Extra key for the whole HmsScan object returned by the image path; the live and typed paths
   * use "barCode" instead.
   */
  public static final String SCAN_RESULT = "scanResult";
  private static final String TAG = "HuaweiCaptureActivity";
  /**
   * Side of the square scan area in dp; onCreate converts it to pixels by multiplying by the
   * display density.
   */
  final int SCAN_FRAME_SIZE = 240;
  private ImageView backBtn;
  private ObjectAnimator objectAnimator;
  /**
   * Flash button icons: setFlashOperation shows index 1 after toggling while the light was on, and
   * index 0 after toggling while it was off.
   */
  private final int[] img = { R.drawable.flashlight_on, R.drawable.flashlight_off };
  private ImageView imgBtn;
  private FrameLayout frameLayout;
  private ImageView flushBtn;
  private ImageView scanLine;
  private RemoteView remoteView;
  int mScreenHeight;
  int mScreenWidth;
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Both branches run before setContentView, because requestWindowFeature is only accepted
    // before content is set.
    if (Build.VERSION.SDK_INT >= 35) {
      // For Android 15 with targetSdkVersion 35, allow content to extend edge-to-edge.
      // This line allows the app to draw behind the status and navigation bars.
      EdgeToEdge.enable(this);
    } else {
      // For older Android versions, show the screen full-screen without a title bar.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().setFlags(
              WindowManager.LayoutParams.FLAG_FULLSCREEN,
              WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
    setContentView(R.layout.activity_huawei_capture);
    frameLayout = findViewById(R.id.rim);


    float mDensity = getResources().getDisplayMetrics().density;
    mScreenWidth = getResources().getDisplayMetrics().widthPixels;
    mScreenHeight = getResources().getDisplayMetrics().heightPixels;

    final Rect mCropRect = new Rect();
    // With density 3.0 on a 1080 x 2340 screen the frame is 720 px, giving left 180, right 900,
    // top 810 and bottom 1530. Odd sizes lose a pixel to integer division.
    int mFrameWidth = (int) (mDensity * SCAN_FRAME_SIZE);
    int mFrameHeight = mFrameWidth;
    mCropRect.left = mScreenWidth / 2 - mFrameWidth / 2;
    mCropRect.right = mScreenWidth / 2 + mFrameWidth / 2;
    mCropRect.top = mScreenHeight / 2 - mFrameHeight / 2;
    mCropRect.bottom = mScreenHeight / 2 + mFrameHeight / 2;

    scanLine = findViewById(R.id.scan_line);
    float mTranslationY = scanLine.getTranslationY();
    // The line moves from its current offset down 9/10 of the crop height, and that target is
    // computed in int arithmetic first: a 720 px frame gives 648, and a 725 px frame gives 652
    // after truncation.
    objectAnimator =
            ObjectAnimator.ofFloat(scanLine, "translationY", new float[]{mTranslationY, mCropRect.height() * 9 / 10});

    try {
      // Sets the animator duration scale to 1 through a reflective call to ValueAnimator's static
      // setDurationScale, so the 3-second sweep runs at its set speed. If the call fails, the
      // error is logged and setup continues.
      ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1.0F);
    } catch (Throwable e) {
      Log.e(TAG, e.getMessage());
    }

    objectAnimator.setDuration(3000L);
    objectAnimator.setInterpolator(new LinearInterpolator());
    // -1 is ValueAnimator.INFINITE, so with RESTART the line jumps back to its start and sweeps
    // again until the animator is ended.
    objectAnimator.setRepeatCount(-1);
    objectAnimator.setRepeatMode(ValueAnimator.RESTART);



    // 1. Initialize the RemoteView instance, set the parameters of scanning frame.
    remoteView = new RemoteView.Builder().setContext(this).setBoundingBox(mCropRect).setFormat(0).build();

    flushBtn = findViewById(R.id.flush_btn);
    // This only wires the click listener. The button is made visible by the light callback below.
    setFlashOperation();
    // 2. Show the flash button once the light becomes usable.
    remoteView.setOnLightVisibleCallback(new OnLightVisibleCallBack() {
      // Only ever shows the button; a later false value leaves it visible.
      public void onVisibleChanged(boolean visible) {
        if (visible) {
          flushBtn.setVisibility(View.VISIBLE);
        }
      }
    });


    // Only the first result is used, and only when its original value is non-empty. Otherwise the
    // callback returns and scanning continues.
    remoteView.setOnResultCallback(new OnResultCallback() {
      // 3. Define the callback for scanning results.
      @Override
      public void onResult(HmsScan[] result) {
        //Obtain the returned result.
        if (result != null && result.length > 0 && result[0] != null &&
                !TextUtils.isEmpty(result[0].getOriginalValue())) {
          //Obtain value of the returned result.

          Intent intent = new Intent();
          intent.putExtra("barCode", result[0].getOriginalValue());
          setResult(Activity.RESULT_OK, intent);
          finish();
        }
      }
    });
    // The RemoteView gets onCreate before it is added to the layout, and before the lifecycle
    // overrides call its onStart and onResume.
    remoteView.onCreate(savedInstanceState);
    // 4. Set the layout.
    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // add the RemoteView.
    frameLayout.addView(remoteView, params);

    // 6. Call back when back is clicked.
    setBackOperation();

    findViewById(R.id.tv_input).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        AlertDialog.Builder builder;
        final EditText editText = new EditText(HuaweiCaptureActivity.this);
        editText.setHint("输入编码");
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
        // Asks for a numeric keyboard without changing how the text is shown; the LengthFilter
        // above caps the entry at 50 characters.
        editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        editText.setSingleLine();
        builder = new AlertDialog.Builder(HuaweiCaptureActivity.this);
        // The dialog size is set on the window returned by show(), once the dialog exists: 400 x
        // 320 dp, or 1100 x 880 px at density 2.75.
        builder.setIcon(android.R.drawable.ic_dialog_info)
                .setView(editText)
                .setNegativeButton("取消", null);
        // AlertDialog buttons dismiss the dialog after this listener runs. An empty entry
        // therefore shows the warning and closes the dialog, and the user must tap the input view
        // again.
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    String barCode = editText.getText().toString();
                    if(barCode!=null && !barCode.isEmpty()){

                      Intent intent = new Intent();
                      intent.putExtra("barCode", barCode);
                      setResult(Activity.RESULT_OK, intent);
                      finish();
                    } else {

                      Toasty.warning(HuaweiCaptureActivity.this,"输入内容为空").show();
                    }
                  }
                }).show().getWindow().setLayout(dip2px(HuaweiCaptureActivity.this,400),dip2px(HuaweiCaptureActivity.this,320));
      }
    });

  }

  /**
   * Converts dp to pixels by density and adds 0.5 before truncating, which rounds positive values
   * to the nearest pixel: 400 dp at density 2.75 gives 1100.5, so 1100.
   */
  public static int dip2px(Context context, float dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
  }

  private void setFlashOperation(){
    flushBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The light state is read before toggling, so the icon set afterwards matches the state
        // the light switches to.
        if (remoteView.getLightStatus()) {

          remoteView.switchLight();
          flushBtn.setImageResource(img[1]);
        } else {

          remoteView.switchLight();
          flushBtn.setImageResource(img[0]);
        }
      }
    });

  }

  /**
   * The back view finishes the activity without setting a result, so the caller receives
   * RESULT_CANCELED.
   */
  private void setBackOperation(){
    backBtn = findViewById(R.id.iv_back);
    backBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  @Override
  protected void onStart() {
    super.onStart();
    remoteView.onStart();
    // Because the sweep starts in onStart, it restarts from the top each time the activity returns
    // from the stopped state.
    objectAnimator.start();
  }

  @Override
  protected void onResume() {
    super.onResume();
    remoteView.onResume();
    // resume() only acts on a paused animator, so on first launch, just after start() in onStart,
    // it does nothing.
    objectAnimator.resume();

  }

  @Override
  protected void onPause() {
    super.onPause();
    remoteView.onPause();
    // Holds the line at its current position. onResume continues from there, while a return
    // through onStart restarts the sweep.
    objectAnimator.pause();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The RemoteView is released before the animator is ended.
    remoteView.onDestroy();
    if (objectAnimator != null){
      objectAnimator.end();
    }
  }
  @Override
  protected void onStop() {
    super.onStop();
    remoteView.onStop();
  }
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Both the result code and the request code must match; any other result is left to the
    // superclass call above.
    if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_PHOTO) {
      try {
        // Loads the picked image through the content resolver. An IOException is printed and the
        // activity stays open.
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
        //Call the decode API. After the scanning is complete, return the result directly. You do not need to set a listener. If the barcode in the image is damaged, scanning failed.
        HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap,
                new HmsScanAnalyzerOptions.Creator().setPhotoMode(true).create());
        // Uses the same acceptance test as the live path, but returns the whole HmsScan under
        // SCAN_RESULT rather than its text.
        if (hmsScans != null && hmsScans.length > 0 && hmsScans[0] != null && !TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
          Intent intent = new Intent();
          intent.putExtra(SCAN_RESULT, hmsScans[0]);
          setResult(Activity.RESULT_OK, intent);
          this.finish();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }
}
