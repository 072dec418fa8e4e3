/*
 * Screen for writing a talkback on the article currently held by App. Send is enabled only while
 * both the title and the name are non-empty. Pressing Send checks the network, starts a background
 * thread that posts the three fields with the article and channel ids as a UTF-8 form, shows a
 * thanks toast and closes the screen at once. The thread then reads the server reply and checks it
 * for a success marker. Any failure along the way is only logged.
 */
package com.evdelio.mako.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.objects.Article;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AddTalkback extends Activity {
	private Button mSendButton;
	private EditText mEditTitle;
	private EditText mEditDesc;
	private EditText mEditName;
			
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no App instance, every later call to App.getInstance() would throw, so the screen
        // closes before it builds any views.
        if (App.getInstance() == null){
            finish();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setContentView(R.layout.add_talkback);

            // This must run before initEditViews, because checkValidSendParams in that method
            // calls mSendButton and would throw on a null button.
            initSendButton();
            initEditViews();
            
            App.getInstance().trackPage("add_talkback");
        }
    }
    
    
    @Override
    public void onResume(){
        super.onResume();
        
        // Lets a return-home request unwind this screen as it comes back to the foreground.
        if (App.getInstance().isReturningHome())
            finish();
    }
    
        
    private void initSendButton(){        
        mSendButton = (Button) findViewById(R.id.btn_send);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Without a network, the screen shows a notice and stays open, so the typed text
            	// is kept.
            	if(App.getInstance().isNetworkAvail() == false) {
            		Toast.makeText(AddTalkback.this, 
            				"\u05E8\u05E9\u05EA \u05DC\u05D0 \u05D6\u05DE\u05D9\u05E0\u05D4" +
            				"\n" +
            				"\u05D0\u05E0\u05D0 \u05D1\u05D3\u05D5\u05E7 \u05E9\u05D0\u05EA\u05D4 \u05DE\u05D7\u05D5\u05D1\u05E8 \u05DC\u05D0\u05D9\u05E0\u05D8\u05E8\u05E0\u05D8 \u05D5\u05E0\u05E1\u05D4 \u05E9\u05E0\u05D9\u05EA.", 
            				Toast.LENGTH_SHORT).show();        		        		
            	} else {                
	                // The HTTP post runs off the UI thread. The thanks toast and finish() run
	                // right away without waiting for it, so the user never sees whether the send
	                // succeeded.
	                Thread t = new Thread(new Runnable() {
	                    public void run() {
	                    	sendTalkback();
	                    }
	                });
	                t.start();
            		Toast.makeText(AddTalkback.this, 
            				"\u05EA\u05D5\u05D3\u05D4, \u05E7\u05D9\u05D1\u05DC\u05E0\u05D5 \u05D0\u05EA \u05EA\u05D2\u05D5\u05D1\u05EA\u05DA \u05D5\u05E0\u05E9\u05EA\u05D3\u05DC \u05DC\u05E4\u05E8\u05E1\u05DE\u05D4 \u05D1\u05DB\u05E4\u05D5\u05E3 " +
            				"\u05DC\u05E9\u05D9\u05E7\u05D5\u05DC\u05D9 \u05D4\u05DE\u05E2\u05E8\u05DB\u05EA", 
            				Toast.LENGTH_SHORT).show();        		        		                        	
                    finish();
            	}
            }
        });                
    }
    
    private void sendTalkback() {
    	String targetURL = "http://www.news-portal.example/template.SINGLEPORTLET/?" +
    			"javax.portlet.tpst=a35b2f001ad23951c7927964c91000a0_ws_RW" +
    			"&javax.portlet.prp_a35b2f001ad23951c7927964c91000a0_viewID=genericRawMode" +
    			"&javax.portlet.begCacheTok=com.vignette.cachetoken" +
    			"&javax.portlet.endCacheTok=com.vignette.cachetoken" +
    			"&jspName=responseAddMsg.jsp" +
    			"&sysId=4";    	
    	
    	// The target article comes from App, not from the intent. Its mId and mChannelId identify
    	// the content and the channel in the form below.
    	Article article = App.getInstance().getArticle();
    	
    	// The edit views are looked up again here, from the background thread, after finish() has
    	// already been called on the activity.
    	EditText editName = (EditText) findViewById(R.id.edit_name);
    	EditText editTitle = (EditText) findViewById(R.id.edit_title);
    	EditText editText = (EditText) findViewById(R.id.edit_desc);
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpPost httppost = new HttpPost(App.storeUrl(targetURL));
        // The Host header is set explicitly, and the content type declares UTF-8 to match the form
        // encoding below.
        httppost.addHeader("Host", "www.news-portal.example");
        httppost.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
    	
		try {
			// Only name, subject and msgBody come from the user. The other pairs are fixed values,
			// and forumID is sent empty.
			ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();		
	        nameValuePairs.add(new BasicNameValuePair("fromTalkbacks", "true"));
	        nameValuePairs.add(new BasicNameValuePair("contentVCMId", article.mId));
	        nameValuePairs.add(new BasicNameValuePair("channelVCMId", article.mChannelId));
	        nameValuePairs.add(new BasicNameValuePair("forumID", ""));
	        nameValuePairs.add(new BasicNameValuePair("fromInsertReply", "yes"));

	        nameValuePairs.add(new BasicNameValuePair("name", editName.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("subject", editTitle.getText().toString()));
	        nameValuePairs.add(new BasicNameValuePair("msgBody", editText.getText().toString()));
	        
			// Encodes the form as UTF-8 so that non-ASCII text in the fields reaches the server
			// intact.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity resEntity = response.getEntity();

			// Reads the reply body. The user has already been shown the thanks toast by the time
			// this runs.
			isTalkbackSent(resEntity);
		} catch (Exception e) {
			// A network or encoding failure ends the send silently, with only a log line.
			Logger.l(e);
		} 		
    }
    
    /**
     * Reads the whole reply line by line into one string. It returns true if the string contains
     * true or success anywhere: a body of {"ok":true} gives true. An empty body or a failed read
     * gives false.
     */
    private boolean isTalkbackSent(HttpEntity entity) {
    	boolean isSent = false;
    	
        StringBuilder sb = new StringBuilder();
		try {
			InputStream is = entity.getContent();
			try {					
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
	            for (String line = null; (line = reader.readLine()) != null;) {
	                sb.append(line).append("\n");	                
	            }
			} catch(Exception ex) {
				Logger.l(ex);
			}
			// The close sits outside the inner try, so the stream is closed even when reading
			// fails midway. If getContent itself throws, the outer catch only logs.
			is.close();
		} catch (Exception e) {
			Logger.l(e);
		}
		
		String r = sb.toString();
		if(r.contains("true") || r.contains("success")) {
			isSent = true;
		}
    	
    	return isSent;
    }
    
    private void initEditViews() {
    	// One watcher is shared by the title and the name fields. Any change in either
    	// re-evaluates the Send button.
    	TextWatcher tw = new TextWatcher() {
			@Override
		    public void afterTextChanged(Editable s) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}					
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkValidSendParams();
			}		
    	};
    	
    	mEditTitle = (EditText) findViewById(R.id.edit_title);
    	mEditTitle.addTextChangedListener(tw);
    	
    	// The description gets no watcher, because it is not required for sending.
    	mEditDesc = (EditText) findViewById(R.id.edit_desc);
    	
    	mEditName = (EditText) findViewById(R.id.edit_name);
    	mEditName.addTextChangedListener(tw);
    	
       	// Sets the initial state, so Send starts disabled while both required fields are empty.
       	checkValidSendParams();
    }
    
    private void checkValidSendParams() {
    	// Both title and name need at least one character. For example, a title with an empty name
    	// keeps Send disabled.
    	if(mEditTitle.getText().length() > 0 && mEditName.getText().length() > 0) {
    		mSendButton.setEnabled(true);
    	} else {
    		mSendButton.setEnabled(false);
    	}
    }
       
}
