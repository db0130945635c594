/*
 * Checks for and requests the WRITE_EXTERNAL_STORAGE runtime permission. requestPermission does
 * nothing once the permission is granted; otherwise it shows the explanation dialog when the
 * platform asks for a rationale, or requests directly. Both paths use
 * MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, so the outcome reaches the Activity's
 * onRequestPermissionsResult under that code.
 */
package com.brinovan.videodownloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.brinovan.videodownloader.R;

public class PermissionUtility {
	
	public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1001;
	
	
	/**
	 * Only reads the current grant state and never prompts.
	 */
	public static boolean hasPermission(Activity inActivity)
	{
		
		return ContextCompat.checkSelfPermission(inActivity ,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	
	}
	
	
	public static void requestPermission( final Activity inActivity )
	{
		if (ContextCompat.checkSelfPermission(inActivity ,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) 
		{

		       
		        // The platform returns true after an earlier denial that did not opt out of
		        // further prompts.
		        if (ActivityCompat.shouldShowRequestPermissionRationale(inActivity ,
		                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
		        	
		        	showPermissionRequestDialog(inActivity);

		        } else {
		        	
		            ActivityCompat.requestPermissions( (inActivity),
		                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
		                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
		        }
		 }
	}
	
	
	/**
	 * Public and unchecked: calling it directly shows the dialog even if the permission is already
	 * granted.
	 */
	public static void showPermissionRequestDialog(final Activity inActivity)
	{
		
		new AlertDialog.Builder(inActivity)
	    .setTitle("Please Provide Permission")
	    .setMessage(R.string.msg_provide_permission)
	    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) { 
	        	
	        	ActivityCompat.requestPermissions( (inActivity),
	                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
	                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
	        	
	        }
	     })
	    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
	        // Dismissing with "no" sends no request, so onRequestPermissionsResult is not called
	        // and the caller is not told about the refusal.
	        public void onClick(DialogInterface dialog, int which) {
	            // do nothing
	        }
	     })
	
	    .show();
		
	}

}
