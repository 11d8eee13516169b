/*
 * Shows a permission screen whose camera row, storage row or both are visible according to the
 * "target" intent extra, and asks for the matching runtime permission when a checkbox is tapped.
 * Single permissions go through launcher, with asked recording which one was requested. On API 34
 * and later, the two storage permissions go together through multipleLauncher. Both result
 * callbacks close the activity once the answer arrives. On a denial the system will no longer
 * prompt for, they show a toast and open this app's details page in system settings.
 */
package cn.alvorio.doctorwu;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;

import cn.alvorio.doctorwu.util.toasty.Toasty;

public class PermissionActivity extends AppCompatActivity implements View.OnClickListener {
	CheckBox	cb_storage;
	CheckBox	cb_camera;
	Button		btn_certain;
	private RelativeLayout					layout;
	ActivityResultLauncher<String>			launcher;
	private ActivityResultLauncher<String[]>	multipleLauncher;
	String									permissionTarget;
	// The permission that the single launcher asked for last, which its answer is about.
	String									asked;
	public final String	 					CAMERA="android.permission.CAMERA";
	public final String						STORAGE="android.permission.WRITE_EXTERNAL_STORAGE";
	public final String						STORAGE33="android.permission.READ_MEDIA_IMAGES";
	public final String						STORAGE34="android.permission.READ_MEDIA_VISUAL_USER_SELECTED";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_permission);
		// When the extra is absent, neither row's visibility is touched, so the layout's own
		// defaults stand.
		permissionTarget=getIntent().getStringExtra("target");
		if (permissionTarget !=null){
			if (permissionTarget.equals("camera")){
				findViewById(R.id.rl_camera).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_storage).setVisibility(View.GONE);
			}else if (permissionTarget.equals("storage")){
				findViewById(R.id.rl_storage).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_camera).setVisibility(View.GONE);
			}else {
				// Any other non-null value, for example "all", shows both rows.
				findViewById(R.id.rl_camera).setVisibility(View.VISIBLE);
				findViewById(R.id.rl_storage).setVisibility(View.VISIBLE);
			}
		}
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		layout = findViewById(R.id.permission_layout);
		ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
		// Stretches the root layout to the full default display size, in pixels.
		layoutParams.height = windowManager.getDefaultDisplay().getHeight();
		layoutParams.width = windowManager.getDefaultDisplay().getWidth();
		layout.setLayoutParams(layoutParams);
		cb_storage=findViewById(R.id.permission_storage_ischeck);
		cb_camera=findViewById(R.id.permission_camera_ischeck);
		btn_certain=findViewById(R.id.permission_certain);
		cb_storage.setOnClickListener(this);
		cb_camera.setOnClickListener(this);
		btn_certain.setOnClickListener(this);
		// The dangling else below binds to the CAMERA check, so asked chooses between the camera
		// and storage messages. A null permissionTarget skips both and only finishes. After a
		// denial, a false rationale result means the system will not prompt again, so settings is
		// the only route left.
		launcher=registerForActivityResult(new ActivityResultContracts.RequestPermission(),result->{
            if (!result){
                if (permissionTarget !=null)
					if(CAMERA.equals(asked)){
						//权限拒绝，且不再提示
						if (!shouldShowRequestPermissionRationale(CAMERA)){
							Toasty.normal(this, getString(R.string.camera_unavailable2)).show();
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					}else {
						//权限拒绝，且不再提示
						if (!shouldShowRequestPermissionRationale(asked)){
							Toasty.normal(this, getString(R.string.storage_unavailable)).show();
							Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
							Uri uri = Uri.fromParts("package", getPackageName(), null);
							intent.setData(uri);
							startActivity(intent);
						}
					}
            }
            // Runs for grants and denials alike, so one answer always ends the screen.
            this.finish();
        });
		// Handles each permission in the result map independently. Each denied entry without a
		// rationale shows the storage message and opens settings.
		multipleLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), isGranted -> {
			isGranted.forEach((permission, b) -> {
				if (b) {
					System.out.println(permission + " granted.");
				} else {
					System.out.println(permission + " denied.");
					if (!this.shouldShowRequestPermissionRationale(permission)) {
						System.out.println("Show rationale for " + permission);
						Toasty.normal(this, getString(R.string.storage_unavailable)).show();
						Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
						Uri uri = Uri.fromParts("package", getPackageName(), null);
						intent.setData(uri);
						startActivity(intent);
					}
				}
			});

			// Runs after every entry has been handled.
			this.finish();
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// If the permission is already granted, no request is made and the activity stays open.
		if (id == R.id.permission_camera_ischeck) {
			if (PermissionChecker.checkSelfPermission(this,CAMERA)!=PermissionChecker.PERMISSION_GRANTED){
				// The assignment runs before launch, so the callback knows which permission its
				// boolean refers to.
				launcher.launch(asked = CAMERA);
			}
		} else if (id == R.id.permission_storage_ischeck) {
			// Only READ_MEDIA_VISUAL_USER_SELECTED is checked here. If the user already allowed
			// selected photos, no request is made, even though READ_MEDIA_IMAGES may still be
			// missing.
			if (Build.VERSION.SDK_INT>=34){
				if(PermissionChecker.checkSelfPermission(this,STORAGE34)!= PermissionChecker.PERMISSION_GRANTED){
					multipleLauncher.launch(new String[]{STORAGE33,STORAGE34});
				}
			}else if (Build.VERSION.SDK_INT>=33){
				// API 33 uses READ_MEDIA_IMAGES in place of the storage write permission.
				if (PermissionChecker.checkSelfPermission(this,STORAGE33)!=PermissionChecker.PERMISSION_GRANTED){
					launcher.launch(asked = STORAGE33);
				}
			}else {
				// Below API 33, WRITE_EXTERNAL_STORAGE is still the storage permission.
				if (PermissionChecker.checkSelfPermission(this,STORAGE)!=PermissionChecker.PERMISSION_GRANTED){
					launcher.launch(asked = STORAGE);
				}
			}
		}
	}
}
