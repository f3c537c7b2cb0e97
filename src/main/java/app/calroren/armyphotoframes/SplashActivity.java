/*
 * Shows a launch screen that starts two Global fetches keyed by the package name. If camera, read
 * storage and write storage are already granted it waits one second and opens MainActivity;
 * otherwise it asks for all three. When the answer arrives, MainActivity opens only if all three
 * were granted; otherwise a toast appears and the request may be repeated.
 */
package app.calroren.armyphotoframes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

public class SplashActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try
        {
            // These run before the permission check, so they are started on every launch whether
            // or not permissions are already granted.
            Global.fetchAdConfig(getPackageName());
            Global.fetchAppList(getPackageName());

            if(checkPermissions())
            {
                // onCreate runs on the main thread, so this sleep holds up startup for one second
                // before MainActivity opens.
                Thread.sleep(1000);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();   // to avoid going back to start screen
            }
            else
            {
                requestCameraPermissions();
            }
        }
        catch(Exception ex)
        {
            // Any exception from the fetches, the permission check or the sleep is printed, and
            // onCreate returns without opening MainActivity.
            ex.printStackTrace();
        }
    }
    private void requestCameraPermissions()
    {
        // Request code 1 routes the answer to case 1 in onRequestPermissionsResult, and the
        // handler there reads grantResults by index 0, 1 and 2, matching the order of this array:
        // camera, read, write.
        ActivityCompat.requestPermissions(SplashActivity.this,new String[]{Manifest.permission.CAMERA,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
            {
                // The system can return an empty result array when the request is interrupted;
                // that case skips both branches and nothing happens.
                if (grantResults.length > 0)
                {
                    boolean cameraAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean writeAccepted = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                    if (cameraAccepted && readAccepted && writeAccepted)
                    {
                        try
                        {
                            // Same one-second wait as in onCreate, so both routes reach
                            // MainActivity with the same delay.
                            Thread.sleep(1000);
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            finish();   // to avoid going back to start screen
                        }
                        catch(InterruptedException ex)
                        {
                            ex.printStackTrace();
                        }
                    }
                    else
                    {
                        // A denial asks again while the system still shows a denied permission's
                        // dialog; one the user told never to ask again is not asked, which would
                        // be refused at once, over and over.
                        Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_LONG).show();

                        // The permissions array is the one the system returns, in the order
                        // requested, so indexes 0 to 2 are camera, read and write.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[1]) || ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[2]))
                        {
                            requestCameraPermissions();
                        }
                    }
                }
                break;
            }
        }
    }
    public boolean checkPermissions()
    {
        int cameraResult = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.CAMERA);
        int readStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.READ_EXTERNAL_STORAGE);
        int writeStorageResult = ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // True only when all three checks report PERMISSION_GRANTED; a single missing grant sends
        // onCreate down the request path.
        return (cameraResult == PackageManager.PERMISSION_GRANTED && readStorageResult == PackageManager.PERMISSION_GRANTED && writeStorageResult == PackageManager.PERMISSION_GRANTED);
    }
}
