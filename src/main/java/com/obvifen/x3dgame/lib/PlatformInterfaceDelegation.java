/*
 * Registers named native functions with the PlatformInterfaceManager singleton, so that the game's
 * script side can call them by name with a JSON parameter string. Init must run once to register
 * all of them. Each handler either forwards the raw JSON to ShareHelper or PlatformHelper, or
 * parses the one field it needs. Handlers return null, a fixed "success", or a string produced by
 * the helper. The only state kept here is exit_flag, written by the handler registered as
 * "SetExitFlag".
 */
package com.obvifen.x3dgame.lib;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformInterfaceDelegation {

	/**
	 * Stays false until script sends SetExitFlag; malformed parameters leave the previous value in
	 * place.
	 */
	public static boolean exit_flag = false;
	
	/**
	 * Registers every handler in turn; a function that is not listed here cannot be called by
	 * script.
	 */
	public static void Init(Context context){
		RegistWechatImageShare();
		RegistWechatMomentsImageShare();
		RegistQQImageShare();
		RegistQZoneImageShare();
		RegistSinWeiboImageShare();
		RegistExitFlag();
		RegistStartUserCenter();
		RegistNicePlayDefineVisitor();
		RegistNicePlayAssociateAccount();
		RegistNicePlayLogoutOrBind();
		RegistNicePlayOfficialAccount();
		RegistNicePlayUserRating();
		RegistNicePlayNewPlayerTask();
		RegistNicePlayReceiveGold();
		RegistCheckNotification();
		RegistOpenNotification();
		RegistOpenGuideWebview();
		RegistIsCheckPushOpen();
		RegistIsCheckPushNew();
		RegistOverseaCustomServer();
		RegistQQVPlus();
		RegistOpenUserPanel();
	}
	
	public static void RegistWechatImageShare(){

		// Image-share handlers pass the JSON through unparsed and always return null, so the
		// caller gets no share result back.
		PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatImageShare", new PlatformInterface() {

			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName) {
				ShareHelper.WeChatImageShare(jsonOfParams);
				
				return null;
			}
		});
	}
	
	public static void RegistWechatMomentsImageShare(){

		PlatformInterfaceManager.Instance().RegistPlatformFunc("WechatMomentsImageShare", new PlatformInterface() {

			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName) {
				ShareHelper.WechatMomentsImageShare(jsonOfParams);
				
				return null;
			}
		});
	}
	
	
	public static void RegistOverseaCustomServer(){
		
		// Registered under "RegistOverseaCustomServer", prefix included, unlike the other names
		// here, so callers must use that exact string.
		PlatformInterfaceManager.Instance().RegistPlatformFunc("RegistOverseaCustomServer", new PlatformInterface(){
			
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){
				PlatformHelper.openOverseaCustomServer();		
				return null;
			}
			
			
		});
			
	}
	
	public static void RegistQQImageShare(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("QQImageShare", new PlatformInterface() {
			
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName) {
				ShareHelper.QQImageShare(jsonOfParams);
				return null;
			}
		});
	}
	
	public static void RegistQZoneImageShare(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("QZoneImageShare", new PlatformInterface() {
			
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName) {
				ShareHelper.QZoneImageShare(jsonOfParams);
				return null;
			}
		});
	}
	
	public static void RegistSinWeiboImageShare(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("SinaWeiboImageShare", new PlatformInterface() {
			
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName) {
				
				ShareHelper.SinWeiboImageShare(jsonOfParams);
				
				return null;
			}
		});
	}
	
	public static void RegistExitFlag(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("SetExitFlag", new PlatformInterface(){
			
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){
				try{
					// A missing or non-boolean "flag", or unparsable JSON, raises JSONException,
					// which is printed; the result is null either way.
					JSONObject jObj = new JSONObject(jsonOfParams);
					exit_flag = jObj.getBoolean("flag");
				}
				catch(JSONException e){
					
					e.printStackTrace();
				}
				return null;
			}
		
	
		});
	}
	
	public static void RegistNicePlayDefineVisitor(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayDefineVisitor", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){				
				// The helper's boolean comes back as the string "true" or "false", since every
				// handler returns a String.
				return PlatformHelper.callDefineVisitor() ? "true" : "false";
			}
		});
			
	}
	
	public static void RegistNicePlayAssociateAccount(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayAssociateAccount", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){				
				PlatformHelper.callAssociateAccount();			
				// "success" only means the call returned without throwing; the helper's outcome is
				// not checked.
				return "success";
			}
		});
			
	}
	
	public static void RegistNicePlayLogoutOrBind(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayLogoutOrBind", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callLogoutOrBind();			
				return "success";
			}
		});
			
	}
	
	public static void RegistNicePlayOfficialAccount(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayOfficialAccount", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callOfficialAccount();			
				return "success";
			}
		});
			
	}
	
	public static void RegistNicePlayUserRating(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayUserRating", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callUserRating();			
				return "success";
			}
		});
			
	}
	
	public static void RegistNicePlayNewPlayerTask(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayNewPlayerTask", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				// Receives the unparsed JSON, so this handler does not check it.
				PlatformHelper.callNewPlayerTask(jsonOfParams);			
				return "success";
			}
		});
			
	}
	
	public static void RegistNicePlayReceiveGold(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NicePlayReceiveGold", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callReceiveGold(jsonOfParams);			
				return "success";
			}
		});
			
	}
	
	/**
	 * 启动用户中心界面
	 */
	public static void RegistStartUserCenter(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("StartUserCenter", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				try{
					JSONObject jObj = new JSONObject(jsonOfParams);
					// The integer "type" is the only field read; if it is missing, the statistic
					// is not sent and only the stack trace is printed.
					int type = jObj.getInt("type");
					
					PlatformHelper.sendSDKStatistic(type, "start user center");
				} catch (JSONException e){
					e.printStackTrace();
				}
				return null;
			}
		});
	}
	
	public static void RegistCheckNotification(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("NotificationIsOpen", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				
				// Returns the helper's string unchanged, logged at error level on every call.
				String notification = PlatformHelper.callCheckNotification();
				Log.e("PlatformInterfaceDelegation", "lua call Notification notification="+notification);
				return notification;
			}
		});
	}
	
	public static void RegistOpenNotification(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenNotification", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callOpenNotification();			
				return "success";
			}
		});
			
	}
	
	public static void RegistOpenGuideWebview(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenGuideWebview", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				PlatformHelper.callOpenGuideWebview(jsonOfParams);			
				return "success";
			}
		});
			
	}
	
	public static void RegistIsCheckPushOpen(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("IsCheckPushOpen", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				// The answer format is set by PlatformHelper; this handler passes it through
				// unchanged.
				return PlatformHelper.callIsCheckPushOpen();
			}
		});
			
	} 
	
	public static void RegistIsCheckPushNew(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("IsCheckPushNew", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){			
				return PlatformHelper.callIsCheckPushNew();
			}
		});
			
	} 
	public static void RegistQQVPlus(){
		// Logs once at registration and again on every call, both at error level.
		Log.e("delegationRegistQQVPlus","delegationRegistQQVPlus");
		PlatformInterfaceManager.Instance().RegistPlatformFunc("QQVPlus", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){		
				Log.e("delegationplatformfunc","delegationplatformfunc");
				PlatformHelper.callQQVPlus();			
				return "success";
			}
		});
			
	}
	
	public static void RegistOpenUserPanel(){
		PlatformInterfaceManager.Instance().RegistPlatformFunc("OpenUserPanel", new PlatformInterface(){
			@Override
			public String PlatformFunc(String jsonOfParams, String luaCBFuncName){
				PlatformHelper.callOpenUserPanel();
				return "success";
			}
		});
		
	}
}
