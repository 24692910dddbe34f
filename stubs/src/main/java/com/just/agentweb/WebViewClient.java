// Stand-in for AgentWeb's WebViewClient (com.just.agentweb, served by no registry here): Android's, as the app extends it.
package com.just.agentweb;

public class WebViewClient extends android.webkit.WebViewClient {
}
