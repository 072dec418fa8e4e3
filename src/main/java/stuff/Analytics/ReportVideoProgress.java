package stuff.Analytics;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import stuff.Video.VideoDetails;

public class ReportVideoProgress {
  private int mTotalReportTimeFrame,mVideoDuration;
  private boolean mReportVideoStart = false ;
  private IVideoState mVideoStateListener;
  private VideoTracker mVideoTracker;
  private VideoDetails mVideoDetails;
  private String mReferrer;
  private String mSessionID ;
  private Handler mVideoWatchHandler;
  private Runnable mVideoWatchRunnable;
  private boolean reportStats;
  private String reportedFinishedOnSession = "";
  /**
   * Constructor to initialize variables
   * @param mVideoDetails VideoDetails Object
   * @param mReferrer Name of the Item where video is linked
   * @param mVideoTracker Video tracking class
   * @param reportVODStat send statistics to server?
   * @param videoState Interface to retrieve the player state
   */

  public ReportVideoProgress(VideoDetails mVideoDetails, String mReferrer, VideoTracker mVideoTracker, boolean reportVODStat, IVideoState videoState) {
    this.mReferrer = mReferrer;
    this.mVideoDetails = mVideoDetails;
    this.mSessionID = UUID.randomUUID().toString();
    this.mVideoStateListener = videoState;
    this.mVideoTracker = mVideoTracker;
    this.reportStats = reportVODStat ;
  }

  /**
   * Call immediately after player started successfully . Reports to analytics that the video has started playing
   * @param duration Video Duration retrieves from player
   */
  public void reportVideoStart(int duration,String uRL) {
    mVideoDetails.setVideoUrl(uRL);
    // Ad plays are tracked on every call, with no once-only guard.
    if (mVideoStateListener.isAdDisplayed()) {
      mVideoTracker.trackVideoPlayAD(mVideoDetails, mReferrer);
    }
    else {
      if (!mReportVideoStart) {
        mReportVideoStart = true;
        // Milliseconds truncated to seconds, so 125400 becomes 125.
        mVideoDuration = (duration / 1000);
        mVideoTracker.trackVideoPlay(mVideoDetails,mReferrer);
        mVideoTracker.trackVideoViews(mVideoDetails);
        if (reportStats)
          mVideoTracker.trackGatherVODStat(mVideoDetails,mSessionID,mVideoDuration,0,uRL);
      }
    }
  }

  /**
   * Call immediately after video finished or when user presses back button
   * Reports to analytics the accumulated video played time in seconds
   */
  public void reportVideoFinishedOrUserQuit(String mVideoUrl) {
    if (reportStats) {
      if (mReportVideoStart) {
        // Reports the finish at most once per session id; only reset() gives a new id that allows
        // another finish report.
        if(!reportedFinishedOnSession.equals(mSessionID)) {
          reportedFinishedOnSession = mSessionID;
          // Sends the seconds played since the last interval report, which are always a multiple
          // of 1000 ms.
          mVideoTracker.trackGatherVODStat(mVideoDetails, mSessionID, mVideoDuration, mTotalReportTimeFrame / 1000, mVideoUrl);
        }
      }
    }
  }

  /**
   * Call immediately after video started successfully. Increment video watch time
   * Report to analytics each time the video has been playing for the report interval
   */

  public void startTrackingUserWatch(final String mVideoUrl) {
    if(!reportStats)
      return;
    // Only one repeating tick may run; further calls do nothing until the handler is cleared.
    if (mVideoWatchHandler==null) {
      mVideoWatchHandler = new Handler(Looper.getMainLooper());
      mVideoWatchRunnable = new Runnable() {
        @Override
        public void run() {
          if (!mVideoStateListener.isAdDisplayed() && mVideoStateListener.isVideoPlaying()){
            mTotalReportTimeFrame += 1000;
            // Counts whole seconds of real playback; ad time and paused time never count. With an
            // interval of 30 this reports 30 seconds after 30 playing ticks, then starts over from
            // zero.
            if (mTotalReportTimeFrame >= mVideoTracker.getVODStatReportInterval(mVideoDetails.isLiveStream())*1000){
              mVideoTracker.trackGatherVODStat(mVideoDetails,mSessionID,mVideoDuration,mVideoTracker.getVODStatReportInterval(mVideoDetails.isLiveStream()),mVideoUrl);
              mTotalReportTimeFrame = 0 ;
            }
          }
          // Reschedules every second whatever the player state, so counting picks up again without
          // a restart.
          mVideoWatchHandler.postDelayed(mVideoWatchRunnable,1000);
        }
      };
      mVideoWatchHandler.postDelayed(mVideoWatchRunnable,1000 );
    }
  }


  /**
   * When the video is paused or ended , destroy the handler
   */
  public void pauseTrackingUserWatch() {
    // The counted time is kept, so a later start continues the same interval.
    if (mVideoWatchHandler!=null) {
      mVideoWatchHandler.removeCallbacks(mVideoWatchRunnable);
      mVideoWatchHandler = null;
    }
  }

  /**
   * Stop tracking and destroy the handler and its runnable
   */
  public void stopTrackingUserWatch() {
    if(!reportStats)
      return;
    if (mVideoWatchHandler!=null && mVideoWatchRunnable!=null ) {
      mVideoWatchHandler.removeCallbacks(mVideoWatchRunnable);
      mVideoWatchRunnable = null;
      mVideoWatchHandler = null;
    }
  }

  /**
   * Reset variables to initial position
   */

  public void reset() {
    mReportVideoStart = false;
    mTotalReportTimeFrame = 0;
    // A new session id lets the next start and finish count as a separate session.
    mSessionID = UUID.randomUUID().toString();
  }

  public interface IVideoState {
    boolean isAdDisplayed();
    boolean isVideoPlaying();
    long getAccumulatedTime();

  }


}
