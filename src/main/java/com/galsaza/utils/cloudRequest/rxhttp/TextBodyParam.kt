/*
 * Replaces JsonParam's request body with a raw string sent as text/plain, with no JSON encoding.
 * The body stays empty until setBody is called, and setBody returns this for chaining.
 */
package com.galsaza.utils.cloudRequest.rxhttp

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.JsonParam

class TextBodyParam(url: String) : JsonParam(url, Method.POST) {
    private var body: String = ""

    public fun setBody(body: String): TextBodyParam {
        this.body = body
        return this
    }

    override fun getRequestBody(): RequestBody {
        return RequestBody.create("text/plain".toMediaTypeOrNull(), body)
    }
}
