/*
 * List screen for the channel currently held by App. It shows the channel's items through an
 * ItemListAdapter, tracks page views and loads a bottom banner. A tap on an item hands it to App
 * to open. The refresh button fetches a new copy of the channel on a background thread behind a
 * cancelable progress dialog. When the dialog is dismissed without a cancel, the fetched channel
 * has already been stored in App, and initList rebuilds the adapter from it. The mProgressCanceled
 * flag, shared by the dialog listeners and the worker thread, decides whether the result is kept.
 */
package com.evdelio.mako.ui;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evdelio.mako.App;
import com.evdelio.mako.Logger;
import com.evdelio.mako.R;
import com.evdelio.mako.api.ConfigData;
import com.evdelio.mako.api.GetChannel;
import com.evdelio.mako.banners.AdsManager;
import com.evdelio.mako.objects.Channel;

public class ArticleList extends ListActivity {            
	private ProgressDialog mProgress;
	private ItemListAdapter mAdapter;
	private boolean mProgressCanceled;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // With no App instance, every later App call would throw, so the screen closes before it
        // builds the list.
        if (App.getInstance() == null){
            finish();
        } else {
        	
            setContentView(R.layout.article_list);
            initList(); 
            
            App.getInstance().setLiveNewsButton(this);
            
            View refBtn = findViewById(R.id.refresh);
            refBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    onUpdate();
                }
            });         
        }
    }
    
    @Override 
    public void onPause() {
    	super.onPause();
    	Logger.l("ArticleList paused");
    }    
    
    /**
     * Frees the adapter's images when the screen stops. A missing adapter or a failed cast is
     * caught and logged.
     */
    @Override 
    public void onStop() {
    	super.onStop();
    	Logger.l("ArticleList stoped");
    	
		Logger.l("Destroy article list");
		try {
			ItemListAdapter adapter = (ItemListAdapter) getListAdapter();
			adapter.recycleImages();			
		} catch(Exception ex) {
			Logger.l(ex);
		}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	Logger.l("ArticleList started");    	
    }
    
    @Override
    public void onResume(){
        super.onResume();
        
        Logger.l("ArticleList resumed");
        
        // On a return-home request the screen closes. Otherwise the adapter is invalidated, so its
        // rows are rebuilt after the images were recycled in onStop.
        if (App.getInstance().isReturningHome())
            finish();
        else if(mAdapter != null) {
        	mAdapter.notifyDataSetInvalidated();
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Stays -1 for regular channels. The two specially named channels pass 2 or 1 to App's
    	// menu builder instead.
    	int ignoreIndex = -1;
    	Channel channel = App.getInstance().getChannel();
    	if(channel.mName.equals("\u05D5\u05D9\u05D3\u05D0\u05D5")) {//Video
    		ignoreIndex = 2;
    	} else if(channel.mName.equals("\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD")) {//Most Viewed
    		ignoreIndex = 1;
    	}
    	App.getInstance().onCreateOptionsMenu(menu, ignoreIndex);    	
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
      	App.getInstance().onMenuItemSelected(this, featureId, item);
        return super.onMenuItemSelected(featureId, item);
    }    
    
    private void initList() {
    	Channel channel = App.getInstance().getChannel(); 
        setTitle(channel.mName);
               
        // Regular channels are tracked here under categories/ plus the channel name. The two
        // special channels are left out of this screen-level tracking.
        if(channel.mName != null && channel.mName.equals("\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD") == false && //Most Viewed 
        	channel.mName.equals("\u05D5\u05D9\u05D3\u05D0\u05D5") == false) { //Video      
        	App.getInstance().trackPage("categories/" + channel.mName);
        }
        
        // Recycles the previous adapter's images before a refresh replaces it, so the old bitmaps
        // are released.
        if(mAdapter != null) {
        	mAdapter.recycleImages();
        	mAdapter = null;
        }
        mAdapter = new ItemListAdapter(this, channel);
        setListAdapter(mAdapter);
    
        ListView lv = getListView();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
              // The row id, cast to int, is used as the position to fetch the tapped item.
              Channel.Item item = (Channel.Item) parent.getItemAtPosition((int)id);
              App.getInstance().loadItem(ArticleList.this, item);
              
              Channel channel = App.getInstance().getChannel(); 
              // The tracking path depends on the channel. For example, a regular channel named N
              // with item GUID G is tracked as categories/N/G, while the two special channels use
              // videos/ or most-viewed/ followed by the GUID.
              if(channel.mName != null && channel.mName.equals("\u05D5\u05D9\u05D3\u05D0\u05D5")) { // Video 
              	App.getInstance().trackPage("videos/" + item.mGUID);
              } else if(channel.mName != null && channel.mName.equals("\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD")) { //Most Viewed 
              	App.getInstance().trackPage("most-viewed/" + item.mGUID);
              } else {
              	App.getInstance().trackPage("categories/" + channel.mName + "/" + item.mGUID);
              }                            
            }
        });
        
        LinearLayout adLayout = (LinearLayout)findViewById(R.id.ad);
        // The banner is chosen by the channel's mOrgName and placed into the ad layout.
        AdsManager.getInstance().loadBottomBanner(channel.mOrgName, adLayout, null, null);
    }   

    private void onUpdate() {
    	// Without a network, only a toast is shown and no dialog or thread starts.
    	if(App.getInstance().isNetworkAvail() == false) {
    		Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
    	} else {
	    	Logger.l("onUpdate");
	    	
		    final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
		            mProgressCanceled = true;
		        }
		    };
		    // The dismiss listener fires both after a cancel and after the worker dismisses the
		    // dialog. The flag restricts the list rebuild to updates that were not canceled.
		    final DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
		    	public void onDismiss(DialogInterface dialog) {
					if(!mProgressCanceled)
						onUpdateDone();			    	
				}		    	
		    }; 	    
		    
		    // Reset before each refresh, so a cancel from an earlier refresh does not block this
		    // one.
		    mProgressCanceled = false;
		    // The two true arguments make the dialog indeterminate and cancelable, so a back press
		    // can abandon the refresh.
		    mProgress = ProgressDialog.show(this, "\u05de\u05e2\u05d3\u05db\u05df", "\u05d0\u05e0\u05d0 \u05d4\u05de\u05ea\u05df...", true, true, onCancelListener);
		    mProgress.setIcon(R.drawable.ic_dialog_menu_generic);
		    mProgress.setOnDismissListener(dismissListener);
	    
	        // A final copy is captured, so the worker dismisses the dialog of this refresh even if
	        // mProgress is replaced later.
	        final ProgressDialog progress = mProgress;
	        Thread t = new Thread(new Runnable() {
	            public void run() {
	                update();
	                progress.dismiss();
	            }
	        });
	        t.start();
    	}
    }
    
    /**
     * Runs on the worker thread. It fetches into a new Channel that copies only the identity
     * fields, so the channel held by App is untouched during the fetch. The new channel replaces
     * it only if the dialog was not canceled.
     */
    private void update() {
    	Channel channel = App.getInstance().getChannel();
    	
    	Channel c = new Channel();
    	c.mIconUrl = channel.mIconUrl;
    	c.mName = channel.mName;
    	c.mOrgName = channel.mOrgName;
    	c.mGUID = channel.mGUID;
    	
    	String url = "";
    	// The source is picked by channel name. The two special names each map to a fixed source
    	// tag, and every other channel uses the channel-by-guid template.
    	if(c.mName.equals("\u05D4\u05DB\u05D9 \u05E0\u05E6\u05E4\u05D9\u05DD")) { //Most Viewed
    		url = ConfigData.getTagInGroup("sources", "popular");
    	} else if(c.mName.equals("\u05D5\u05D9\u05D3\u05D0\u05D5")) { //Video
    		url = ConfigData.getTagInGroup("sources", "videos");
    	} else {
    		url = ConfigData.getTagInGroup("sources", "channel-by-guid");
    		// The %@ placeholder is replaced by the GUID. For example, a template ending in /%@
    		// with GUID abc becomes a URL ending in /abc.
    		url = url.replace("%@", channel.mGUID);
    	}
    	GetChannel getChannel = new GetChannel(c, url);
    	getChannel.call();
    	   	
    	// After a cancel, the fetched data is dropped and App keeps the old channel.
    	if(!mProgressCanceled) {
    		App.getInstance().setChannel(c);
    	}
    }
    
    /**
     * Rebuilds the list from the channel that update() stored in App. A failure is logged instead
     * of being thrown back into the dismiss callback.
     */
    private void onUpdateDone() {
    	try {
	    	Logger.l("update done");
	    	initList();
    	} catch(Exception ex) {
    		Logger.l(ex);
    	}
    }
}
