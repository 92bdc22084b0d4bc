/*
 * Forwards each received broadcast, with its action given a fixed prefix, to UpdateMarketReceiver,
 * BookReceiver, AppLogReceiver and LogReceiver. onReceive first decides from manifest meta-data
 * and the first-run preference whether to forward at all. sendStartBroadcasts then checks each
 * module's switch: a saved preference overrides ToggleConfig, and a toggle absent from config
 * means forwarding without condition. Every call also schedules a repeating alarm that broadcasts
 * a usage action every 10 seconds.
 */
package com.market.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;

import com.common.meta.MetaReader;
import com.logging.Logger;
import com.logsdk.receiver.LogReceiver;
import com.logsdk.service.AppLogReceiver;
import com.market.base.common.text.util.TextHelper;
import com.market.base.config.ToggleConfig;
import com.market.base.manager.PrefsManager;
import com.market.base.update.receiver.UpdateMarketReceiver;
import com.storage.PrefStore;
import com.stronghold.receiver.BookReceiver;

/**
 * 接收广播并按开关转发给各模块的接收器
 *
 */
public class ControlReceiver extends BroadcastReceiver {
	/**
	 * Overwritten on every onReceive and only used there.
	 */
	private PendingIntent mPendingIntent;
	private AlarmManager mAlarmManager;
	/**
	 * Fetched in sendStartBroadcasts on first use.
	 */
	private PrefStore prefs;

	/**
	 * 发送application要启动的广播
	 * @param context
	 * @param intent
	 */
	private void sendStartBroadcasts(Context context, Intent intent){
        // A broadcast with no action forwards nothing.
        String action = intent.getAction();
        if(!TextHelper.isEmpty(action)){
        	// Each target receives the original action with this fixed prefix prepended.
        	String actionName = "com.uucun." + action;
        	Logger.debug("ControlReceiver:startService", "actionName:" + actionName);
    		if(this.prefs == null)this.prefs = PrefsManager.getPrefs(context);
    		
        	// When internet tips are on, update, push and log forwarding are held back even if
        	// their own switches are on; a saved preference takes precedence over the config
        	// value.
        	boolean isInternetTipsOpen = false;
    		if(prefs.contains("com.toggle.internet.tips")){
    			isInternetTipsOpen = prefs.getBoolean("com.toggle.internet.tips", false);
    		}else{
    			isInternetTipsOpen = ToggleConfig.readFlag(context, "com.toggle.internet.tips");	
    		}
            //检测更新
    		//开关是否打开
            boolean autoCheckUpgrade = false;
            // If config has no upgrade toggle, the update receiver always gets the broadcast;
            // otherwise the saved preference decides, or the config value when nothing is saved.
            if(ToggleConfig.hasToggle(context, "com.toggle.upgrade")){
            	if(prefs.contains("com.toggle.upgrade")){
            		autoCheckUpgrade = prefs.getBoolean("com.toggle.upgrade", false);
            	}else{
                	if(ToggleConfig.hasToggle(context, "com.toggle.upgrade")){
                		autoCheckUpgrade = ToggleConfig.getToggle(context, "com.toggle.upgrade");
                	}else{
                		autoCheckUpgrade = false;
                	}
            	}
            	if(autoCheckUpgrade && !isInternetTipsOpen){
            		// The same Intent is changed and resent for each target, so every send sets
            		// both the action and the explicit component again.
            		intent.setAction(actionName);
            		intent.setClass(context, UpdateMarketReceiver.class);
            		context.sendBroadcast(intent);
            	}
            }else{
            	intent.setAction(actionName);
        		intent.setClass(context, UpdateMarketReceiver.class);
                context.sendBroadcast(intent);
            }

            //push
            if(ToggleConfig.hasToggle(context, "com.toggle.push")){
        		boolean autoReceivePush = false;
        		if(prefs.contains("com.toggle.push")){
        			autoReceivePush = prefs.getBoolean("com.toggle.push", false);
            	}else{
                	if(ToggleConfig.hasToggle(context, "com.toggle.push")){
                		autoReceivePush = ToggleConfig.getToggle(context, "com.toggle.push");
                	}else{
                		autoReceivePush = false;
                	}
            	}
        		Logger.debug("ControlReceiver:startService", "GOV autoReceivePush:" + autoReceivePush);
        		if(autoReceivePush && !isInternetTipsOpen){
        			intent.setAction(actionName);
        			intent.setClass(context, BookReceiver.class);
        			context.sendBroadcast(intent);
        		}
            }else{
            	intent.setAction(actionName);
            	intent.setClass(context, BookReceiver.class);
            	context.sendBroadcast(intent);
            }
    		//log
        	if(ToggleConfig.hasToggle(context, "com.toggle.log")){
        		boolean sendLog = false;
        		if(prefs.contains("com.toggle.log")){
        			sendLog = prefs.getBoolean("com.toggle.log", false);
        		}else{
                	if(ToggleConfig.hasToggle(context, "com.toggle.log")){
                		sendLog = ToggleConfig.getToggle(context, "com.toggle.log");
                	}else{
                		sendLog = false;
                	}
            	}
        		Logger.debug("ControlReceiver:startService", "GOV sendLog:" + sendLog);
        		if(sendLog && !isInternetTipsOpen){
        			intent.setAction(actionName);
        			intent.setClass(context, AppLogReceiver.class);
        			context.sendBroadcast(intent);
        		}
        	}else{
        		intent.setAction(actionName);
    			intent.setClass(context, AppLogReceiver.class);
    			context.sendBroadcast(intent);
        	}
        	// LogReceiver is skipped only when the internet-tips toggle exists in config and is
        	// on.
        	if(!ToggleConfig.hasToggle(context, "com.toggle.internet.tips") || !isInternetTipsOpen){
                intent.setAction(actionName);
    			intent.setClass(context, LogReceiver.class);
    			context.sendBroadcast(intent);
        	}
			Logger.debug("BroadcastReceiver---","UserPersent");
        }
	}
	
	/**
	 * Returns true when meta-data is missing or lacks the key, so both start switches default to
	 * on.
	 */
	private static boolean readMetaBoolean(Context context, String key){
		Bundle metaData = MetaReader.getMetaData(context);
		
		if(metaData != null){
			return metaData.getBoolean(key, true);
		}
		
		return true;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//判断是否在启动是就启动服务。
		boolean autoStart = readMetaBoolean(context, "auto.start.boot.complete");
	    // True only once first_guid_activity has been stored as false, since the read defaults to
	    // true.
	    boolean hasFirstRun = !PrefsManager.getPrefs(context).getBoolean("first_guid_activity", true);
		Logger.debug("ControlReceiver:onReceive", "autoStart:" + autoStart + " had first run:" + hasFirstRun);
		// With auto.start.boot.complete on, every broadcast is forwarded; otherwise forwarding
		// waits for the first run and also needs start.service.after.firststart, which defaults to
		// true.
		if(autoStart){
			sendStartBroadcasts(context, intent);
		}else{
			boolean startServiceAfterFirstStart = readMetaBoolean(context, "start.service.after.firststart");
			Logger.debug("ControlReceiver:onReceive", "startServiceAfterFirstStart:" + startServiceAfterFirstStart);
			if(hasFirstRun && startServiceAfterFirstStart)sendStartBroadcasts(context, intent);
		}
		
        // Request code 0 and flags 0 return the matching existing PendingIntent, and setRepeating
        // replaces any alarm using it, so repeated broadcasts keep a single RTC_WAKEUP alarm that
        // fires now and then every 10 × 1000 ms.
        mPendingIntent = PendingIntent.getBroadcast(context, 0,new Intent("com.uucun.android.app.usage"), 0);
        long firstTime = System.currentTimeMillis();
        mAlarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP, firstTime,DateUtils.SECOND_IN_MILLIS * 10, mPendingIntent);
	}
}
