/*
 * Lists the HTTP exchanges recorded in HttpLoggingInterceptor.interceptRequests and opens
 * DebuggingHttpDetailActivity for the tapped one. onCreate copies the recorded entries into
 * requests once. In the same order it builds one "time\nurl" label per entry for the adapter, so a
 * row position indexes both lists. A tap formats the full request and response into the "detail"
 * extra and passes the entry's cURL string as "curl". The list is a snapshot taken at creation, so
 * exchanges recorded later appear only when the screen is created again.
 */
package com.brirolin.core.trouble.shooting.http

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.brirolin.core.backend.service.interceptor.HttpLoggingInterceptor
import com.brirolin.core.backend.service.interceptor.InterceptRequest
import com.brirolin.core.trouble.shooting.R
import com.brirolin.core.trouble.shooting.entry.DebuggingAssistant

class DebuggingHttpListActivity : AppCompatActivity() {

    lateinit var consoleListView: ListView
    private var adapter: DebuggingAssistant.ColorAlternatingArrayAdapter? = null

    /**
     * Kept parallel to the adapter's labels: index i in both refers to the same exchange, and
     * showRequestDetail relies on that to look up a tapped row.
     */
    val requests = ArrayList<InterceptRequest>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debugging_http_list)

        consoleListView = findViewById(R.id.console_list_view)

        supportActionBar?.hide()
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        val list = ArrayList<String>()

        // Copied in one pass, so changes to the interceptor's collection after this point do not
        // change what this screen shows.
        val interceptRequests = HttpLoggingInterceptor.interceptRequests
        for (request in interceptRequests) {
            requests.add(request)
            // Each row shows two lines, the recorded time above the URL.
            list.add("${request.time}\n${request.url}")
        }

        // ArrayAdapter places each label in the text_view_item view inside each
        // view_assistant_http_entry_item row.
        adapter = DebuggingAssistant.ColorAlternatingArrayAdapter(
            this, R.layout.view_assistant_http_entry_item, R.id.text_view_item, list
        )
        consoleListView.adapter = adapter

        consoleListView.setOnItemClickListener { parent, view, position, id ->
            this.showRequestDetail(parent, view, position, id)
        }
    }

    /**
     * An ArrayAdapter of strings that keeps the text view id it was given; getView returns the row
     * built by ArrayAdapter as is.
     */
    class ColorAlternatingArrayAdapter(
        context: Context, resource: Int, textViewResourceId: Int, items: List<String>
    ) : ArrayAdapter<String>(context, resource, textViewResourceId, items) {

        /**
         * ArrayAdapter does not expose the id it was given, so it is stored here for getView to
         * look up the row's text view.
         */
        private val textViewResourceId: Int
        private val gOddColor = Color.parseColor("#02EA0D")
        private val gEvenColor = Color.parseColor("#F9A825")
        private val gWarningColor = Color.parseColor("#DAD5CE")

        init {
            this.textViewResourceId = textViewResourceId
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val view = super.getView(position, convertView, parent)
            val textView: TextView = view.findViewById(textViewResourceId)
            return view
        }
    }

    /**
     * position is a row index and maps directly into requests because the labels were built in the
     * same order. Each field is placed into the detail text through a string template, so a null
     * field prints as "null".
     */
    private fun showRequestDetail(
        parent: AdapterView<*>, view: View, position: Int, id: Long
    ) {
        val request = requests[position]

        val detail =
            "时间: ${request.time}\n\nURL: ${request.url}\n\n请求头: \n${request.header}\n\n请求体: \n${request.params}\n\n响应码: ${request.responseCode}\n\n响应内容: \n${request.responseContent}\n\n"
        val intent = Intent(this, DebuggingHttpDetailActivity::class.java)
        intent.putExtra("detail", detail)
        // If cURL is null, the detail screen's getStringExtra("curl") returns null and both its
        // copy and QR actions stay inactive.
        intent.putExtra("curl", request.cURL)
        startActivity(intent)
    }
}
