package com.galsaza.utils.cloudRequest.rxhttp

import okhttp3.MediaType
import okhttp3.RequestBody
import rxhttp.wrapper.param.Method
import rxhttp.wrapper.param.e

class TextBodyParam(url: String) : e(url, Method.POST) {
    private var body: String = ""

    public fun setBody(body: String): TextBodyParam {
        this.body = body
        return this
    }

    override fun k(): RequestBody {
        return RequestBody.create(MediaType.parse("text/plain"), body)
    }
}
