/*
 * Connects the Facebook SDK session to Facebook.FBCallback, reporting results on three channels:
 * status (0), app requests (1) and Graph API data (2). Init restores or creates the active session
 * and opens it when a cached token was loaded; Login and Logout open or close it.
 * SessionStatusCallback reacts to session changes. When the session is open it runs a "me" request
 * and reports "responseCode: 200" or the error. When it is closed it reports the state name, logs
 * out and reports "logout". The activity lifecycle hooks attach and detach that callback and pass
 * activity results and saved state to the session.
 */
package com.utility.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.LoggingBehavior;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.model.GraphObject;
import com.facebook.widget.WebDialog;
import com.utility.jni.Facebook;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Handles the java aspects of the FacebookSDK implementation. 
 */
public final class FacebookClass
{	
	public static int mobile_FBRESULT_STATUS=0;
	public static int mobile_FBRESULT_REQUEST=1;
	public static int mobile_FBRESULT_API=2;
	static final boolean TRACE=false;
	static final String TAG = "FacebookClass";
	private Activity activity;
	private Bundle savedInstanceState;	
	private Session.StatusCallback statusCallback = new SessionStatusCallback();
	
	public FacebookClass(Activity _activity,Bundle _savedInstanceState)
	{
		activity=_activity;
		savedInstanceState=_savedInstanceState;
	}	
	
	/**
	 * Does nothing if a session is already active. A session restored from savedInstanceState
	 * takes priority over a new one, and it is opened with the three fixed permissions only when a
	 * cached token was loaded.
	 */
	public void Init()
	{
		if(TRACE) Device.Print(TAG,"Init");
		
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		Session session = Session.getActiveSession();
		if (session == null)
		{
			if (savedInstanceState != null) 
			{
				session = Session.restoreSession(activity, null, statusCallback, savedInstanceState);
			}
			if (session == null) 
			{
				session = new Session(activity);
			}
    		Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) 
			{
				session.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList("public_profile","email","user_friends")).setCallback(statusCallback));
			}
		}
	}
	/**
	 * Reads the active session, so Init must have set one first. A session that is neither opened
	 * nor closed is opened in place. An open or closed one goes to openActiveSession with login UI
	 * allowed.
	 */
	public void Login(String permissions)
	{
		if(TRACE) Device.Print(TAG,"Login");
		
		Settings.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);

		Session session = Session.getActiveSession();
		if ((!session.isOpened()) && (!session.isClosed()))
		{
			session.openForRead(new Session.OpenRequest(activity).setPermissions(Arrays.asList("public_profile","email","user_friends")).setCallback(statusCallback));
		}
		else
		{
	    	Session.openActiveSession(activity, true, statusCallback);
		}
	}
	/**
	 * The isClosed check means the Logout call made by SessionStatusCallback after this close does
	 * not close the session a second time.
	 */
	public void Logout()
	{
		if(TRACE) Device.Print(TAG,"Logout");
		Session session = Session.getActiveSession();
		if (!session.isClosed())
		{
			session.closeAndClearTokenInformation();
		}
	}
	/**
	 * Reports "success" on channel 1 only when the dialog returns a request id. An error, or a
	 * finish without an id, reports "cancel".
	 */
	public void AppRequest(String idlist,String msg,String appname)
	{
		Bundle params = new Bundle();
		params.putString("message", msg);
		params.putString("to", idlist);
		params.putString("title",appname);
		
		WebDialog requestsDialog = (
		        new WebDialog.RequestsDialogBuilder(activity,Session.getActiveSession(),params))
		        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
		 
		            public void onComplete(Bundle values,FacebookException error) {
		                if (error != null) 
		                {
		                    Facebook.FBCallback(mobile_FBRESULT_REQUEST,"cancel");
		                } 
		                else 
		                {
		                    final String request = values.getString("request");
		                    if (request != null) 
		                    {
		                        Facebook.FBCallback(mobile_FBRESULT_REQUEST,"success");
		                    } 
		                    else 
		                    {
		                        Facebook.FBCallback(mobile_FBRESULT_REQUEST,"cancel");
		                    }
		                }   
		            }
		        })
		        .build();
		
		requestsDialog.show();
	}	
	/**
	 * The status callback is attached on start and detached on stop, so session changes while
	 * stopped are not handled here.
	 */
	public void onStart()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.addCallback(statusCallback);
		}
	}
	public void onStop()
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.removeCallback(statusCallback);
		}
	}
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		Session session = Session.getActiveSession();
		if (session != null)
		{
			session.onActivityResult(activity, requestCode,resultCode,data);
		}
	}
	/**
	 * Saves the active session into outState so Init can restore it from savedInstanceState.
	 */
	public void onSaveInstanceState(Bundle outState)
	{
		Session session = Session.getActiveSession();
		Session.saveSession(session, outState);
	}
	public void ApiRequest(String cmd,String fields)
	{
		Bundle params=new Bundle();
		if (TRACE) Device.Print(TAG,"ApiRequest cmd={" + cmd + "} fields={" + fields + "}");
		// The fields string is prefixed with "fields=" and split on "&" and "=", so extra
		// parameters can follow as "a,b&limit=5". A part with no value, such as empty fields, is
		// sent empty.
		String[] data=("fields=" + fields).split("&");
		for(int i=0;i<data.length;i++)
		{
			// Only the text between the first and second "=" is kept, so "x=1=2" sends x as "1".
			String[] elm=data[i].split("=");
			String value=(elm.length>1)?elm[1]:"";
			if (TRACE) Device.Print(TAG,i + "{" + elm[0] + "}={" + value + "}");
			params.putString(elm[0], value);
		}
		
        (new Request(Session.getActiveSession(),cmd,params,null,new Request.Callback()
        {
        	public void onCompleted(Response response)
            {				
        		GraphObject graph = response.getGraphObject();
        		FacebookRequestError error = response.getError();
        		// Any API error sends "error" on the status channel, logs out and then sends
        		// "logout". A success without graph data reports nothing.
        		if(error!=null)
        		{
        			if (TRACE) Device.Print(TAG,"Logout->ErrorFromResponse");
        			Facebook.FBCallback(mobile_FBRESULT_STATUS,"error");
    				Logout();
    				Facebook.FBCallback(mobile_FBRESULT_STATUS,"logout");
        		}
        		else
        		{
        			if(graph!=null)
        			{
		        		JSONObject json = graph.getInnerJSONObject();
		        		String string = json.toString();
		        		if (TRACE) Device.Print(TAG,"Facebook:ApiRequest:" + string);
		        		Facebook.FBCallback(mobile_FBRESULT_API,string);
        			}
        		}
            }
        })).executeAsync();
	}
	/**
	 * Verifies an opened session with a "me" request. On error it sends the error text, logs out
	 * and sends "logout".
	 */
	private void SessionOpenedInfo(Session session)
	{
		(new Request(Session.getActiveSession(),"me",null,null,new Request.Callback()
		{
			@Override
			public void onCompleted(Response response)
			{
				FacebookRequestError error = response.getError();
				if(error!=null)
				{
					Facebook.FBCallback(mobile_FBRESULT_STATUS,error.toString());
					Logout();
					Facebook.FBCallback(mobile_FBRESULT_STATUS,"logout");
				}
				else
				{
					Facebook.FBCallback(mobile_FBRESULT_STATUS,"responseCode: 200");
				}
			}			  
		})).executeAsync();	
	}	
	private class SessionStatusCallback implements Session.StatusCallback
	{
		@Override
		public void call(Session session,SessionState state,Exception exception)
		{
			// Open sessions are verified through SessionOpenedInfo; closed ones report their state
			// name and then "logout". Any other state is only printed to standard output.
			if (session.isOpened())
			{
				SessionOpenedInfo(session);
			}
			else if (session.isClosed())
			{
				final String s=session.getState().toString();
				Facebook.FBCallback(mobile_FBRESULT_STATUS,s);
				if (TRACE) Device.Print(TAG,"Logout:" + s);
				Logout();
				Facebook.FBCallback(mobile_FBRESULT_STATUS,"logout");
			}
			else
			{
				System.out.println(state.toString());				
			}
		}
	}
}
