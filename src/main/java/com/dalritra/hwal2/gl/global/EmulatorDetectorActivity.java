/*
 * Checks whether the app seems to run on an emulator. It matches a keyword against the
 * dot-separated, lowercased segments of running service class names, running process names, and
 * ".rc" file names listed by "ls". SetUnityActivity must be called first, because it fetches the
 * ActivityManager and starts the first "ls" process; until then every check returns false. The
 * Process field is shared state that CheckRCFileName consumes and replaces, and Destroy releases
 * it.
 */
package com.dalritra.hwal2.gl.global;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class EmulatorDetectorActivity
{
	Activity unityActivity = null;
	ActivityManager activityManager = null;
	Process process = null;
	
	/**
	 * Gates every debug log line under the "EmulatorDetector" tag.
	 */
	boolean isShowLog = false;
	
	// Set Unity Activity
	public void SetUnityActivity(Activity activity, boolean isShowLog)
	{
		this.unityActivity = activity;
		this.isShowLog = isShowLog;
		
		if(unityActivity != null)
		{
			activityManager = (ActivityManager)unityActivity.getSystemService(Context.ACTIVITY_SERVICE);
			
			// <<< Detect Folder >>>
			try
			{			    
			    // "ls" runs here, and its output is read by the first CheckRCFileName.
			    process = Runtime.getRuntime().exec("ls");
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			}
			// <<< Detect Folder |>>>
		}
	}
	
	public boolean CheckRunningSerivce(String keyword)
	{
		boolean isEmul = false;
		
		if(activityManager != null)
		{
			// Integer.MAX_VALUE asks for the running services without a practical cap.
			List<ActivityManager.RunningServiceInfo> runningServiceList = activityManager.getRunningServices(Integer.MAX_VALUE);
			for(ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceList)
			{
				if(isShowLog) Log.d("EmulatorDetector", "Service: " + runningServiceInfo.service.getClassName());
				
				// Stops at the first match, so later services are neither logged nor compared.
				if(CompareEmulatorKeyword(runningServiceInfo.service.getClassName(), keyword))
				{
					if(isShowLog) Log.d("EmulatorDetector", "Detect Emul: " + keyword);
					isEmul = true;
					break;
				}
			}
		}
		
		return isEmul;
	}
	
	public boolean CheckRunningAppProcess(String keyword)
	{
		boolean isEmul = false;
		
		if(activityManager != null)
		{
			List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningProcessList)
			{
				if(isShowLog) Log.d("EmulatorDetector", "Process: " + runningAppProcessInfo.processName);
				
				if(CompareEmulatorKeyword(runningAppProcessInfo.processName, keyword))
				{
					if(isShowLog) Log.d("EmulatorDetector", "Detect Emul: " + keyword);
					
					isEmul = true;
					break;
				}
			}
		}
		
		return isEmul;
	}
	
	// Detect .rc files in the "ls" output
	public boolean CheckRCFileName(String keyword)
	{
		boolean isEmul = false;
		
		// The reader drains the "ls" output, so each call runs "ls" again for the next one.
		if(process != null)
		{
			BufferedReader br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String fileName = "";
			try
			{
			    while( (fileName = br.readLine()) != null )
			    {
					if(isShowLog) Log.d("EmulatorDetector", "ls FileName: " + fileName);
					
					// Only names ending in ".rc" are compared, so a keyword of "rc" matches any
					// such file, e.g. "x.rc" splits into "x" and "rc".
					if(fileName.endsWith(".rc"))
					{
						if(CompareEmulatorKeyword(fileName, keyword))
						{
							if(isShowLog) Log.d("EmulatorDetector", "Detect Emul: " + keyword);
							isEmul = true;
							break;
						}
					}
			    }
			    // If readLine throws, the destroy and the re-run are skipped, so the partly read
			    // process stays in the field.
			    process.destroy();
			    process = Runtime.getRuntime().exec("ls");
			}
			catch (IOException e)
			{
			    e.printStackTrace();
			}
		}
	    
		return isEmul;
	}
	
	private boolean CompareEmulatorKeyword(String compareStr, String keyword)
	{
		boolean isCorrect = false;
		
		// Without this guard an empty keyword would match empty segments, since "a..b" splits into
		// "a", "", "b".
		if(!keyword.isEmpty())
		{
			// Only compareStr is lowercased, so a keyword with capitals never matches; e.g. "
			// Com.Nox.Svc" becomes "com", "nox", "svc" and matches "nox".
			String[] splitStr = compareStr.trim().toLowerCase().split("\\.");
			
			for(int ii = 0; ii < splitStr.length; ii++)
			{
				if(keyword.equals(splitStr[ii]))
				{
					isCorrect = true;
				}
			}
		}
		
		return isCorrect;
	}
	
	public void Destroy()
	{
		// Clearing activityManager makes both running checks return false from now on.
		unityActivity = null;
		activityManager = null;
		if(process != null) 
		{
			process.destroy();
		}		
	}
}
