/*
 * Parses one article document into a single Article that getArticle returns, reading from the URL
 * given at construction. preHandleDoc logs the raw text and returns it with escaped angle brackets
 * turned into real markup. parseXML walks the pull parser over the whole document. It copies leaf
 * text into Article fields and hands picture, video, related-object and correspondent blocks to
 * private helpers. Each helper advances the same shared parser itself and normally stops on its
 * block's closing tag, so the main loop's next() resumes just after the block. Helpers log and
 * swallow their own exceptions; only parseXML reports failure.
 */
package com.evdelio.mako.api;

import com.evdelio.mako.Logger;
import com.evdelio.mako.objects.Article;

import org.xmlpull.v1.XmlPullParser;

public class GetArticle extends APIXMLMethod {
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private static final String TAG_ID = "id";
	private static final String TAG_CONTENT_TYPE = "contentType";
	private static final String TAG_NAME = "name";
	private static final String TAG_URL = "url";
	
	private static final String TAG_SHORT_MAIN_TITLE = "shortMainTitle";
	private static final String TAG_SHORT_SUB_TITLE = "shortsubTitle";
	private static final String TAG_MAIN_TITLE = "mainTitle";
	private static final String TAG_SUB_TITLE = "subTitle";
	private static final String TAG_MAIN_PICTURE = "MainPicture";
	private static final String TAG_MAIN_VIDEO = "MainVideo";
	private static final String TAG_RELATED_OBJECT = "relatedObject";
	
	private static final String TAG_CORRESPONDENT = "correspondent";
	private static final String TAG_PUBLISH_DATE = "publishDate";
	private static final String TAG_CHANNEL_ID = "channelId";
	private static final String TAG_RANK = "rank";
	private static final String TAG_NUM_VIEWS = "numViews";
	
	private static final String TAG_CONTENT = "contentText";
	
	/**
	 * Inside a relatedObject, the text of this element picks the kind: any value containing
	 * "picture" yields an image, anything else a video.
	 */
	private static final String TAG_RELATED_OBJECT_TYPE = "relatedObjectType";

	private static final String TAG_MAIN_PICTURE_TITLE = "MainpictureTitle";
	private static final String TAG_MAIN_PICTURE_URL = "MainpictureImage426X319";
	private static final String TAG_MAIN_PICTURE_PHOTOGRAPHER = "MainpicturePhotographer";
	private static final String TAG_MAIN_PICTURE_SOURCE = "MainpictureSource";
	
	private static final String TAG_MAIN_VIDEO_TITLE = "MainVideoTitle";
	private static final String TAG_MAIN_VIDEO_URL = "MainVideoURL";
	private static final String TAG_MAIN_VIDEO_IMAGE_URL = "MainVideoImage426X319";

	/**
	 * Related pictures and videos use these names, which differ from the Main* names, so they need
	 * their own parsers.
	 */
	private static final String TAG_PICTURE_TITLE = "pictureTitle";
	private static final String TAG_PICTURE_URL = "pictureImage426X319";
	private static final String TAG_PICTURE_PHOTOGRAPHER = "picturePhotographer";
	private static final String TAG_PICTURE_SOURCE = "pictureSource";
	
	private static final String TAG_VIDEO_TITLE = "VideoTitle";
	private static final String TAG_VIDEO_URL = "VideoURL";
	private static final String TAG_VIDEO_SOURCE = "VideoSource";
	private static final String TAG_VIDEO_IMAGE_URL = "VideoImage426X319";

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	private String mUrl;
	/**
	 * Created once per instance and written in place by parseXML, so scalar fields keep the last
	 * value seen and list fields accumulate.
	 */
	private Article mArticle;
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public GetArticle(String url) {
		this.mUrl = url;
		this.mArticle = new Article();
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////////
	
	public Article getArticle() {
		return mArticle;
	}
	
	protected String getEncoding() {
		return "UTF-8";
	}
	
	protected String getURL() {
		return mUrl;
	}
	
	/**
	 * Logs the document before changing it. Decoding &lt; and &gt; turns escaped markup into real
	 * tags in the returned text. "_AD_" is removed wherever it appears, even inside a tag name, so
	 * "<x_AD_>" becomes "<x>".
	 */
	protected String preHandleDoc(String doc) {
		Logger.l(doc);
		
		doc = doc.replace("&lt;", "<");
		doc = doc.replace("&gt;", ">");
		doc = doc.replace("_AD_", "");
		
		return doc;
	}
	
	/**
	 * Every START_TAG is checked against the tag constants, and for a leaf the parser steps once
	 * onto its text. Unknown elements are passed over but their children are still visited, so for
	 * example an "id" nested in any element outside the helper-parsed blocks also sets the article
	 * field. Any exception ends the walk and returns false, and fields already set stay set.
	 */
	protected boolean parseXML(XmlPullParser xpp) {
		boolean retVal = true;
		
		try {
			while(XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				// getName is null for text events, but it is only dereferenced once the event is
				// known to be START_TAG.
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_ID)) {
						// For an empty element, next() lands on the END_TAG instead of text, so
						// getText returns null and null is stored.
						xpp.next();
						mArticle.mId = xpp.getText();
					} else if(tag.equals(TAG_CONTENT_TYPE)) {
						xpp.next();
						mArticle.mContentType = xpp.getText();
					} else if(tag.equals(TAG_NAME)) {
						xpp.next();
						mArticle.mName = xpp.getText();
					} else if(tag.equals(TAG_URL)) {
						xpp.next();
						mArticle.mURL = xpp.getText();
					} else if(tag.equals(TAG_SHORT_MAIN_TITLE)) {
						xpp.next();
						mArticle.mShortMainTitle = xpp.getText();
					} else if(tag.equals(TAG_SHORT_SUB_TITLE)) {
						xpp.next();
						mArticle.mShortSubTitle = xpp.getText();
					} else if(tag.equals(TAG_MAIN_TITLE)) {
						xpp.next();
						mArticle.mTitle = xpp.getText();
					} else if(tag.equals(TAG_SUB_TITLE)) {
						xpp.next();
						mArticle.mSubTitle = xpp.getText();
					} else if(tag.equals(TAG_MAIN_PICTURE)) {
						// The helper leaves the parser on the block's closing tag, so the next()
						// at the bottom of the loop steps past the block instead of entering it
						// again.
						mArticle.mMainImage = parseMainPicture(xpp);
					} else if(tag.equals(TAG_MAIN_VIDEO)) {
						mArticle.mMainVideo = parseMainVideo(xpp);
					} else if(tag.equals(TAG_RELATED_OBJECT)) {
						// Null means no usable relatedObjectType was found, and nothing is added
						// then.
						Article.RelatedObject obj = parseRelatedObject(xpp);
						if(null != obj) {
							mArticle.mRelatedObjects.add(obj);
						}
					} else if(tag.equals(TAG_CORRESPONDENT)) {
						Logger.l("writers");
						// Each correspondent block contributes at most one entry, the text of its
						// last "name" element; blocks without a name add nothing.
						String corr = parseCorrespondent(xpp);
						if(null != corr) {
							mArticle.mCorrespondents.add(corr);
						}
					} else if(tag.equals(TAG_PUBLISH_DATE)) {
						Logger.l("publish date");
						xpp.next();
						mArticle.mPublishDate = xpp.getText();
					} else if(tag.equals(TAG_CHANNEL_ID)) {
						Logger.l("channel id");
						xpp.next();
						mArticle.mChannelId = xpp.getText();
					} else if(tag.equals(TAG_RANK)) {
						Logger.l("rank");
						xpp.next();
						mArticle.mRank = xpp.getText();
					} else if(tag.equals(TAG_NUM_VIEWS)) {
						Logger.l("num views");
						xpp.next();
						mArticle.mNumViews = xpp.getText();
					} else if(tag.equals(TAG_CONTENT)) {
						Logger.l("content");
						xpp.next();
						mArticle.mContent = xpp.getText();
						// &amp; is decoded first, so double-escaped input is fully unescaped:
						// "&amp;lt;" becomes "&lt;" and then "<". A null text throws here, and the
						// outer catch then returns false.
						mArticle.mContent = mArticle.mContent.replace("&amp;", "&");
						mArticle.mContent = mArticle.mContent.replace("&lt;", "<");
						mArticle.mContent = mArticle.mContent.replace("&gt;", ">");
						mArticle.mContent = mArticle.mContent.replace("&quot;", "\"");
						mArticle.mContent = mArticle.mContent.replace("&apos;", "\'");
						mArticle.mContent = mArticle.mContent.replace("&apos;", "\'");
						mArticle.mContent = mArticle.mContent.replace("&nbsp;", " ");
						// CDATA markers are removed as literal text, and the content between them
						// is kept.
						mArticle.mContent = mArticle.mContent.replace("<![CDATA[", "");
						mArticle.mContent = mArticle.mContent.replace("]]>", "");
					}
				}
				
				// Leaf branches already moved onto the text, so this step goes on to that leaf's
				// closing tag.
				xpp.next();
			} // end while not end of document
		} catch(Exception e) {
			Logger.l(e);
			retVal = false;
		}
		
		return retVal;
	}
	
	/**
	 * Called on the MainPicture start tag, whose name is kept as endTag so the loop stops on the
	 * matching END_TAG and leaves the parser there. Elements not present leave the new
	 * ArticleImage's defaults. On an exception the partly filled image is still returned, so the
	 * caller never gets null.
	 */
	private Article.ArticleImage parseMainPicture(XmlPullParser xpp) {
		Article.ArticleImage image = new Article.ArticleImage();
		String endTag = xpp.getName();
		try {
			boolean done = false;
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_MAIN_PICTURE_TITLE)) {
						xpp.next();
						image.mTitle = xpp.getText();
					} else if(tag.equals(TAG_MAIN_PICTURE_URL)) {
						xpp.next();
						image.mLargeUrl = xpp.getText();
					} else if(tag.equals(TAG_MAIN_PICTURE_PHOTOGRAPHER)) {
						xpp.next();
						image.mPhotographer = xpp.getText();
					} else if(tag.equals(TAG_MAIN_PICTURE_SOURCE)) {
						xpp.next();
						image.mSource = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(endTag);
				}
				// Not advancing once done leaves the parser on the closing tag for the caller.
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		return image;
	}
	
	/**
	 * The same walk as parseMainPicture, applied to the video block: it stops on the END_TAG named
	 * like the opening tag and always returns a video object, possibly holding only defaults.
	 */
	private Article.ArticleVideo parseMainVideo(XmlPullParser xpp) {
		Article.ArticleVideo video = new Article.ArticleVideo();
		String endTag = xpp.getName();
		try {
			boolean done = false;
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_MAIN_VIDEO_TITLE)) {
						xpp.next();
						video.mTitle = xpp.getText();
					} else if(tag.equals(TAG_MAIN_VIDEO_URL)) {
						xpp.next();
						video.mUrl = xpp.getText();
						if(null != video.mUrl) {
							video.mUrl = video.mUrl.replace("&amp;", "&");
							// This runs after &amp; is decoded, so an encoded "&amp;ak=null" also
							// matches. For example, "...clip&ak=null" becomes
							// "...clip_h264&ak=null".
							video.mUrl = video.mUrl.replace("&ak=null", "_h264&ak=null");
						}
					} else if(tag.equals(TAG_MAIN_VIDEO_IMAGE_URL)) {
						xpp.next();
						video.mImageUrl = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(endTag);
				}
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		return video;
	}
	
	/**
	 * Scans forward from the relatedObject start tag to its relatedObjectType element and lets
	 * that text choose the parser: "picture" or "main picture" gives an ArticleImage, while
	 * "video" or any other text gives an ArticleVideo. Elements before the type element are
	 * skipped unread. The chosen helper consumes the rest of the block up to the relatedObject
	 * END_TAG. Null is returned if END_DOCUMENT comes first, or if the type text is null, because
	 * contains then throws into the catch.
	 */
	private Article.RelatedObject parseRelatedObject(XmlPullParser xpp) {
		Article.RelatedObject obj = null;
		boolean done = false;
		try {
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType() && tag.equals(TAG_RELATED_OBJECT_TYPE)) {
					xpp.next();
					String text = xpp.getText();
					if(text.contains("picture")) {
						Article.ArticleImage image = new Article.ArticleImage();
						parseRelatedImage(xpp, image);
						obj = image;
						done = true;
					} else {
						Article.ArticleVideo video = new Article.ArticleVideo();
						parseRelatedVideo(xpp, video);
						obj = video;
						done = true;
					}
				}
					
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		
		return obj;		
	}
	
	/**
	 * Continues from the type text inside a relatedObject and fills the given image until the
	 * relatedObject END_TAG. A fixed tag name is used because the walk starts in the middle of the
	 * block. Errors are logged and leave the image partly filled.
	 */
	private void parseRelatedImage(XmlPullParser xpp, Article.ArticleImage ai) {
		try {
			boolean done = false;
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_PICTURE_TITLE)) {
						xpp.next();
						ai.mTitle = xpp.getText();
					} else if(tag.equals(TAG_PICTURE_URL)) {
						xpp.next();
						ai.mLargeUrl = xpp.getText();
					} else if(tag.equals(TAG_PICTURE_SOURCE)) {
						xpp.next();
						ai.mSource = xpp.getText();
					} else if(tag.equals(TAG_PICTURE_PHOTOGRAPHER)) {
						xpp.next();
						ai.mPhotographer = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(TAG_RELATED_OBJECT);
				}
					
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
	}
	
	/**
	 * The video counterpart of parseRelatedImage; the URL gets the same &amp; decoding and rewrite
	 * as the main video URL.
	 */
	private void parseRelatedVideo(XmlPullParser xpp, Article.ArticleVideo av) {
		try {
			boolean done = false;
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_VIDEO_TITLE)) {
						xpp.next();
						av.mTitle = xpp.getText();
					} else if(tag.equals(TAG_VIDEO_URL)) {
						xpp.next();
						av.mUrl = xpp.getText();
						if(null != av.mUrl) {
							av.mUrl = av.mUrl.replace("&amp;", "&");
							av.mUrl = av.mUrl.replace("&ak=null", "_h264&ak=null");
						}
					} else if(tag.equals(TAG_VIDEO_SOURCE)) {
						xpp.next();
						av.mSource = xpp.getText();
					} else if(tag.equals(TAG_VIDEO_IMAGE_URL)) {
						xpp.next();
						av.mImageUrl = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(TAG_RELATED_OBJECT);
				}
					
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
	}
	
	/**
	 * Starts on the correspondent start tag and keeps its name as endTag. Returns the text of the
	 * last "name" element before the matching END_TAG, or null when there is none or it is empty.
	 */
	private String parseCorrespondent(XmlPullParser xpp) {
		String retVal = null;
		
		String endTag = xpp.getName();
		
		try {
			boolean done = false;
			while(!done && XmlPullParser.END_DOCUMENT != xpp.getEventType()) {
				String tag = xpp.getName();
				
				if(XmlPullParser.START_TAG == xpp.getEventType()) {
					if(tag.equals(TAG_NAME)) {
						xpp.next();
						retVal = xpp.getText();
					}
				} else if(XmlPullParser.END_TAG == xpp.getEventType()) {
					done = tag.equals(endTag);
				}
				if(!done)
					xpp.next();
			}
		} catch(Exception e) {
			Logger.l(e);
		}
		
		return retVal;
	}

}
