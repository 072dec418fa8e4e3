/*
 * These tests cover the older network and XML parsing code. MiniBrowser is checked against the
 * stub server after Legacy.startApp. The Get* parsers and ConfigData are fed inline XML or HTML
 * through parse(text, null), and the test then reads the fields they filled on the target object.
 * ConfigData answers through static methods, so loadConfig leaves its result in shared state that
 * later static calls read.
 */
package com.evdelio.mako.api

import com.evdelio.mako.Legacy
import com.evdelio.mako.Running
import com.evdelio.mako.net.MiniBrowser
import com.evdelio.mako.objects.Article
import com.evdelio.mako.objects.Channel
import com.evdelio.mako.objects.Homepage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LegacyParsersTest {
    @Test
    fun theBrowserReadsUtf8AndSendsParameterValuesEncoded() {
        Legacy.startApp()
        val browser = MiniBrowser()
        browser.setUrl(Running.server + "/mobile/api/search.json")
        // The value is not ASCII, so the server only sees it intact if addParam's value is
        // URL-encoded. The response must then echo it, which shows the body was read as UTF-8.
        browser.addParam("q", "גשם ראשון")
        assertTrue(browser.load().content.contains("מזג האוויר: גשם ראשון"))
    }

    @Test
    fun channelItemsKeepTheSmallImageAndDropParagraphsFromDescriptions() {
        val c = Channel()
        // The first title spans a line break, and the description holds an escaped paragraph. The
        // second item has only a large image.
        GetChannel(c, null).parse("""<rss><channel>
            <item><title>a
            b</title><image139X80>small.png</image139X80><image>big.png</image><guid>7</guid>
            <description>text&lt;p&gt;credit/p&gt; more</description></item>
            <item><image>only.png</image><title>c</title></item></channel></rss>""", null)
        assertEquals(2, c.mItems.size)
        // The line break is dropped but the indentation is kept, giving "a", twelve spaces, then
        // "b".
        assertEquals("a            b", c.mItems[0].mTitle)
        // image139X80 wins over image when both are present.
        assertEquals("small.png", c.mItems[0].mImageUrl)
        // The unescaped text "text<p>credit/p> more" loses everything from "<p>" through "/p>",
        // leaving "text more".
        assertEquals("text more", c.mItems[0].mDesc)
        assertEquals("7", c.mItems[0].mGUID)
        assertEquals("only.png", c.mItems[1].mImageUrl)
    }

    @Test
    fun channelListDropsThePhonePrefixOfGuids() {
        val get = GetChannels()
        get.parse("""<channels><channel><name>n</name><guid>iphone_news</guid><icon>i/hadashot.png</icon>
            <original-name>News</original-name></channel><channel><name>m</name><guid>sport</guid></channel></channels>""", null)
        // "iphone_news" loses its "iphone_" prefix. A guid without the prefix passes unchanged.
        assertEquals(listOf("news", "sport"), get.channels.map { it.mGUID })
        assertEquals("News", get.channels[0].mOrgName)
        assertEquals("i/hadashot.png", get.channels[0].mIconUrl)
    }

    @Test
    fun homepageComponentsKeepTheirGuidFirstImageAndVideoFlag() {
        val hp = Homepage()
        GetHomepage(hp, null).parse("""<Homepage><Component guid=""><Name>top</Name>
            <Item><Title>t</Title><Image>1.png</Image><Image>2.png</Image><GUID>5</GUID><IsVideo>TRUE</IsVideo></Item></Component>
            <Component guid="news"><Name>n</Name><Item><Title>u</Title><IsVideo>false</IsVideo></Item></Component></Homepage>""", null)
        // An empty guid attribute is read as null, not as an empty string.
        assertEquals(listOf(null, "news"), hp.mCategories.map { it.mGUID })
        val item = hp.mCategories[0].mItems[0]
        // Of two Image elements, only the first is kept.
        assertEquals("1.png", item.mImageUrl)
        assertEquals("5", item.mGUID)
        // "TRUE" in capitals still counts as true.
        assertTrue(item.mIsVideo)
        assertFalse(hp.mCategories[1].mItems[0].mIsVideo)
    }

    @Test
    fun articleUnescapesItsBodyAndReadsItsMediaInOrder() {
        val get = GetArticle(null)
        get.parse("""<article><id>9</id><mainTitle>T_AD_</mainTitle><correspondent><name>w</name></correspondent>
            <MainVideo><MainVideoURL>v/gm.asp?id=1&amp;ak=null</MainVideoURL></MainVideo>
            <contentText>&amp;lt;b&amp;gt;x&amp;lt;/b&amp;gt;_OBJ_OBJ</contentText>
            <relatedObject><relatedObjectType>picture</relatedObjectType><picturePhotographer>p</picturePhotographer></relatedObject>
            <relatedObject><relatedObjectType>clip</relatedObjectType><VideoURL>u&amp;ak=null</VideoURL></relatedObject></article>""", null)
        val a = get.article
        assertEquals("9", a.mId)
        // The "_AD_" marker is stripped from the title.
        assertEquals("T", a.mTitle)
        assertEquals(listOf("w"), a.mCorrespondents)
        // "_h264" is inserted just before "&ak=null" in video addresses.
        assertEquals("v/gm.asp?id=1_h264&ak=null", a.mMainVideo.mUrl)
        // The body is escaped twice in the XML and unescaped once more here into tags. "_OBJ"
        // markers are left in place.
        assertEquals("<b>x</b>_OBJ_OBJ", a.mContent)
        // Related objects keep document order: picture becomes ArticleImage and clip becomes
        // ArticleVideo.
        assertEquals("p", (a.mRelatedObjects[0] as Article.ArticleImage).mPhotographer)
        assertEquals("u_h264&ak=null", (a.mRelatedObjects[1] as Article.ArticleVideo).mUrl)
    }

    @Test
    fun talkbacksAreTheHeadedBlocksAfterTheTitle() {
        // Builds one talkback in the served HTML: a bold div with the number, a header span, a
        // body div, a date span led by non-breaking spaces, and a name span led by "*".
        val block = { n: Int, h: String -> """<div style="font-weight:bold;"><b style='font-weight:bold;'>$n.</b><span>$h</span>
            <div align='right'>text $n</div><span>&nbsp;&nbsp;d$n</span><span>*&nbsp;name $n</span>""" }
        val get = GetTalkbacks(Article().apply { mId = "1" })
        // Block 2 has an empty header, and a trailing bold div opens a block that is never
        // finished.
        get.parse("<h1>תגובות <span>3</span></h1>" + block(1, "h1") + block(2, "") + block(3, "h3") + """<div style="font-weight:bold;">""", null)
        // Only blocks with a header count, and the number comes out with its dot first: "1."
        // becomes ".1".
        assertEquals(listOf(".1", ".3"), get.talkbacks.map { it.mNumber })
        val t = get.talkbacks[1]
        // The non-breaking spaces and the "*" are stripped from the date and name.
        assertEquals(listOf("h3", "text 3", "d3", "name 3"), listOf(t.mHeader, t.mText, t.mDate, t.mName))
    }

    @Test
    fun configAnswersByGroupAndTagAndMarksNewsVideos() {
        loadConfig("<config><sources><main> m.xml </main></sources><news-video><match>/news/</match></news-video></config>")
        // Whitespace around a tag's text is trimmed.
        assertEquals("m.xml", ConfigData.getTagInGroup("sources", "main"))
        assertNull(ConfigData.getTagInGroup("sources", "videos"))
        // Missing tags and missing groups both give null.
        assertNull(ConfigData.getTagInGroup("version", "minimum"))
        // A video address counts as replaced when it contains a configured news-video match.
        assertTrue(ConfigData.isRepleacedVideo("http://h/news/gm.asp"))
        assertFalse(ConfigData.isRepleacedVideo("http://h/sport/gm.asp"))
    }
}
