/*
 * Base for fragments whose view is inflated from a layout id given by subclasses; ButterKnife
 * bindings are made on that view when it is created and released when it is destroyed.
 */
package com.lordenor.wxrd.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import butterknife.ButterKnife
import butterknife.Unbinder

abstract class BaseFragment : MyFragment() {
    private var unbinder: Unbinder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getLayoutId(), container, false)
        unbinder = ButterKnife.bind(this, rootView)
        return rootView
    }

    abstract fun getLayoutId(): Int


    /**
     * Unbinding drops the bound view references with the view, so a later onCreateView binds
     * afresh.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
        unbinder = null
    }
}
