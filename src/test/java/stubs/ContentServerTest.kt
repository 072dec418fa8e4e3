package stubs

import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentServerTest {

    private fun call(url: String, method: String = "GET", body: String? = null, type: String = "application/x-www-form-urlencoded"): Pair<Int, String> {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.instanceFollowRedirects = false
        if (body != null) {
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", type)
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return connection.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    private fun json(url: String) = JSONObject(call(url).second)

    @Test
    fun pagesSearchesStoresCommentsAndRecordsReportsWithItsOwnAddress() {
        val reports = File.createTempFile("reports", ".jsonl").apply { delete() }
        System.setProperty("mako.reports", reports.path)
        val server = ContentServer.start(0)
        // the server keeps the file it was started with; later tests' servers record in the default one
        System.clearProperty("mako.reports")

        // the config's addresses point back at the server that served it
        val config = json("$server/mobile/config/app/android/28.0/mainConfig.json")
        assertEquals("$server/mobile/lobby/home.json", config.getJSONObject("sources").getString("homepage"))

        // a page number picks its slice of components; hasPaging tells whether another page follows
        val first = json("$server/mobile/lobby/news.json?platform=mobileApp")
        val last = json("$server/mobile/lobby/news.json?platform=mobileApp&page=2")
        assertEquals(2, first.getJSONArray("components").length())
        assertTrue(first.getBoolean("hasPaging"))
        assertEquals(1, last.getJSONArray("components").length())
        assertFalse(last.getBoolean("hasPaging"))
        assertEquals(0, json("$server/mobile/lobby/news.json?page=9").getJSONArray("components").length())

        // a query value picks a variant file; a value with none is not found
        assertEquals("live1", json("$server/mobile/api/playlist.json?vcmId=live1").getString("vcmId"))
        assertEquals(404, call("$server/mobile/api/playlist.json?vcmId=none").first)

        // search finds each matching article once, over every lobby; nothing found gives no component
        val hits = json("$server/mobile/api/search.json?q=" + URLEncoder.encode("שינה", "UTF-8"))
            .getJSONArray("components").getJSONObject(0).getJSONArray("items")
        assertEquals(1, hits.length())
        assertEquals("$server/news/articles/a5.html", hits.getJSONObject(0).getJSONObject("itemUrl").getString("url"))
        assertEquals(0, json("$server/mobile/api/search.json?q=zzz").getJSONArray("components").length())

        // a posted comment joins the seed comments; one without text is refused
        val before = json("$server/comments/a3.json").getInt("count")
        assertEquals(303, call("$server/comments/a3", "POST", "name=Tal&text=" + URLEncoder.encode("<b>יפה</b>", "UTF-8")).first)
        assertEquals(400, call("$server/comments/a3", "POST", "name=Tal&text=").first)
        val after = json("$server/comments/a3.json")
        assertEquals(before + 1, after.getInt("count"))
        assertTrue(call("$server/comments/a3.html").second.contains("&lt;b&gt;יפה&lt;/b&gt;"))

        // a report is appended as one line with its path and body
        call("$server/reports/page_view", "POST", """{"item_id":"hp"}""", "application/json")
        val line = JSONObject(reports.readLines().last())
        assertEquals("/reports/page_view", line.getString("path"))
        assertEquals("""{"item_id":"hp"}""", line.getString("body"))
    }
}
