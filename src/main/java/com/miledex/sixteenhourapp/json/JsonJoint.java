/*
 * Builds the JSON envelope for a request: the login token, the action name, the app version code
 * and client type 1 at the top level, the caller's parameters in a nested data object, and a sign
 * field. The sign is the MD5 of the action, the data text and the MD5 of a fixed salt string.
 */
package com.miledex.sixteenhourapp.json;

import com.miledex.sixteenhourapp.account.LoginAccount;
import com.miledex.sixteenhourapp.security.MD5;
import com.miledex.sixteenhourapp.utils.Utils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 此类用来进行数据向JSON的拼接操作
 */
public class JsonJoint {
	/**
	 * 数据向JSON的拼接操作
	 * @param action 动作名称也就是JSON数据名称
	 * @param reqParamMap 需要拼接的数据
	 * @return 返回已经拼接好的JSON
	 */
	public static String httpReqDataJoint(String action,Map<String,String> reqParamMap){
		String json=null;
		try{
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("token", LoginAccount.getInstance()
					.getToken());
			jsonObject.put("action", action);
			jsonObject.put("version",
					String.valueOf(Utils.getVersionCode()));
			jsonObject.put("clienttype", "1");
			JSONObject paramJsonObject = new JSONObject();
			// A null map yields an empty data object, which is still signed and sent.
			if(reqParamMap!=null){
				Set<String> keySet=reqParamMap.keySet();
				Iterator<String> iter=keySet.iterator();
				while(iter.hasNext()){
					String key=iter.next();
					paramJsonObject.put(key, reqParamMap.get(key));
				}		
			}
			jsonObject.put(
					"sign",
					MD5.MD5Encode(action
							+ paramJsonObject.toString()
							+ MD5.MD5Encode("SIGN_SALT_PLACEHOLDER")));
			jsonObject.put("data", paramJsonObject);
			json=jsonObject.toString();
		}catch(Exception e){
			
		}
		// Any exception leaves json null, and that null is what callers receive.
		return json;	
	}
}
