/*
 * Bottom sheet for picking a head image: from a preset list passed in the arguments, by taking a
 * photo, or by choosing a file. show() puts the URL list in a Bundle and keeps the Callback in a
 * field. onViewCreated attaches SelectHeadAdapter to the list and routes each button to one
 * Callback method. Tapping an image only moves the selection; btnSubmit then reports the URL at
 * the current selection.
 */
package com.solrenor.im.mine

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.solrenor.R
import com.velvera.base.dialog.BaseDialog
import com.velvera.base.util.gone
import com.velvera.base.util.visible

class SelectHeadDialog: BaseDialog() {

    interface Callback{

        fun onSelectPhoto(img: String?)

        fun onTakePhoto()

        fun onFilePhoto()
    }

    /**
     * Kept only in this field, not in the arguments Bundle; every call made on it is null-safe.
     */
    private var callback: Callback? = null
    private val headUrls by lazy { arguments?.getStringArrayList("headUrls") }
    private val adapter by lazy { SelectHeadAdapter() }

    companion object{
        /**
         * Does nothing when the context is not a FragmentActivity. The dialog's hash code is used
         * as its fragment tag.
         */
        fun show(context: Context, list: ArrayList<String>?, callback: Callback){
            val activity = if (context is FragmentActivity) {
                context
            } else null
            if (activity != null) {
                val dialog = SelectHeadDialog()
                dialog.callback = callback
                val bundle = Bundle()
                bundle.putStringArrayList("headUrls", list)
                dialog.arguments = bundle
                dialog.show(activity.supportFragmentManager, dialog.hashCode().toString())
            }
        }
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun getMargin(): Int {
        return 0
    }

    override fun getLayout(): Int {
        return R.layout.dialog_select_header
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.headRecyclerView).adapter = adapter
        adapter.data = headUrls
        // Only positions that exist in the list change the selection.
        adapter.setOnItemClickListener { _, i ->
            adapter.data?.getOrNull(i)?.let {
                adapter.index = i
            }
        }
        // A null list compares unequal to 0, so the preset card stays visible in that case; only
        // an empty list hides it.
        if (headUrls?.size == 0){
            requireView().findViewById<CardView>(R.id.headImgSys).gone()
        }else{
            requireView().findViewById<CardView>(R.id.headImgSys).visible()
        }
        requireView().findViewById<TextView>(R.id.btnSubmit).setOnClickListener {
            // Passes the URL at the current selection, or null when the list is null or empty, and
            // then dismisses the dialog.
            callback?.onSelectPhoto(adapter.data?.getOrNull(adapter.index))
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.btnTakePhoto).setOnClickListener{
            // This button and the file button below both dismiss the dialog first and then call
            // the callback.
            dismiss()
            if (callback != null) {
                callback?.onTakePhoto()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btnPhoto).setOnClickListener{
            dismiss()
            if (callback != null) {
                callback?.onFilePhoto()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.btnCancel).setOnClickListener{
            dismiss()
        }
    }

}
