/*
 * Shows the signed-in Pandora user name and offers back and sign-out actions. initView fills the
 * label from PandoraAccount.getUserInfo, initData wires the two buttons, and loadData does
 * nothing.
 */
package com.galsaza.view.pagesmsccontent.newpandora

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import config.AppConfig
import com.zentalia.baseui.FragmentUtils
import com.galsaza.action.account.pandora.PandoraAccount
import com.galsaza.action.account.pandora.PandoraActions
import com.galsaza.omnia.R

class FragPandoraSetting : FragPandoraBase() {

    private var backView: View? = null
    private var emailView: TextView? = null
    private var signOutView: TextView? = null

    override fun loadData() {
    }

    override fun initData() {
        backView?.setOnClickListener {
            // Back dismisses the fragments of parentFragment rather than closing through the
            // navigator.
            FragmentUtils.dismissFragments(parentFragment)
        }
        signOutView?.setOnClickListener {
            // Sign-out passes a token from the Pandora service to the navigator; with no
            // navigator, the tap does nothing.
            AppConfig.navigator?.logout(this.parentFragment, PandoraActions.Service.signOutToken())
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        backView = rootView.findViewById(R.id.pandora_header_back)
        emailView = rootView.findViewById(R.id.pandora_email)
        signOutView = rootView.findViewById(R.id.pandora_sign_out)

        emailView?.let {
            val account = PandoraAccount.getUserInfo()
            // With no account, the label is given null text and shows empty.
            it.text = account?.userName
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.frag_new_pandora_setting
    }
}
