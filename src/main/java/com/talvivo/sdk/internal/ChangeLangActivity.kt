/*
 * Shows a language picker whose rows come from ChangeLangViewModel.listData and whose state is
 * driven by the view model's sendStateLiveData. Tapping a row hands it to viewModel.changeLang.
 * Each state the view model then posts reaches onLangStateChanged, which maps it onto the rows
 * through reloadList and the adapter. An ERROR state opens a dialog that closes the screen. A
 * CHECK state stores the new locale and closes the screen half a second later with
 * viewModel.result, the same result the toolbar's up arrow returns.
 */
package com.talvivo.sdk.internal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talvivo.sdk.R
import com.talvivo.sdk.databinding.WprvActivityChangeLangBinding
import com.talvivo.sdk.databinding.WprvViewChangeLangRowBinding
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

class ChangeLangActivity : BaseActivity() {

    lateinit var layout: WprvActivityChangeLangBinding
    lateinit var viewModel: ChangeLangViewModel
    private lateinit var adapter: LangAdapter

    lateinit var mLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        layout = DataBindingUtil.setContentView(this, R.layout.wprv_activity_change_lang)
        viewModel = ViewModelProviders.of(this).get(ChangeLangViewModel::class.java)
        // The observer is tied to this activity's lifecycle, so state changes reach it only while
        // the activity is active.
        viewModel.sendStateLiveData.observe(this, Observer { lang -> onLangStateChanged(lang) })
        adapter = LangAdapter()
        mLayoutManager = LinearLayoutManager(this)
        layout.recyclerView.setLayoutManager(mLayoutManager)
        layout.recyclerView.setAdapter(adapter)
        setBackToolbar()
    }

    /**
     * Only the row whose locale language equals lang takes the given state, and every other row is
     * reset to EMPTY; with lang null every row takes it. For example, with rows en, fr, de and
     * lang "fr" under LOAD, fr shows the spinner and en and de are cleared.
     */
    fun reloadList(set: State, lang: String?) {
        for (i in viewModel.listData.indices) {
            if (lang != null && viewModel.listData!![i].local.language != lang)
                viewModel.listData!![i].set = State.EMPTY
            else {
                viewModel.listData!![i].set = set
            }
        }
        // The same list object is passed each time, so the edited entries are redrawn through the
        // adapter's notifyDataSetChanged.
        adapter.setItems(viewModel.listData)
    }

    private fun onLangStateChanged(lang: StateLang?) {
        if (lang == null) return
        if (lang.state === State.ERROR) {
            val builder = ErrorDisplayer.getDialogBuilderError(this@ChangeLangActivity, getString(R.string.wprv_alert_camera_title), getString(R.string.wprv_global_error_network))
            builder.setCancelable(false)
            builder.setPositiveButton(getString(R.string.wprv_global_button_ok)) { _, _ -> finish() }
            builder.show()
        } else {
            var state: State = lang.state
            // A first load is shown as the current selection: the row is ticked without storing a
            // locale or closing the screen.
            if (lang.state === State.FIRST_LOAD)
                state = State.CHECK
            else if (lang.state === State.CHECK) {
                SessionManager.setAppLanguage(applicationContext, Locale(lang.lng))
                val timer = Timer()
                // The 500 ms delay keeps the ticked row visible before the result is set and the
                // activity finishes; cancelling the timer inside run lets its thread end after
                // this single task.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        setResult(viewModel.result)
                        finish()
                        timer.cancel()
                    }
                }, 500)
            }
            // This runs right after the timer is scheduled, so the tick appears before the delayed
            // close.
            reloadList(state, lang.lng)
        }
    }

    fun setBackToolbar() {
        setSupportActionBar(layout.toolbar)
        // supportActionBar is non-null here because setSupportActionBar was just called with the
        // layout's toolbar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.wprv_locales_title)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            setResult(viewModel.result)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Position 0 is a blank 32 dp spacer and item k sits at position k + 1, so three languages
     * give a count of four and position 2 binds items[1].
     */
    private inner class LangAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private var items: List<LangData>? = null

        internal fun setItems(items: List<LangData>) {
            this.items = items
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return if (items != null) {
                items!!.size + 1 // +1 for list header
            } else 0
        }

        override fun getItemViewType(position: Int): Int {
            when (position) {
                0 -> return 0
                else -> return 1
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is LangViewHolder) {
                // Only language rows bind data, and subtracting one skips the spacer at position
                // 0.
                holder.bind(items!![position - 1])
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            when (viewType) {
                0 -> {
                    val v = View(parent.context)
                    v.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, DimenUtil.dpToPix(resources, 32).toInt())
                    return StdViewHolder(v)
                }
                else -> {
                    val binding = DataBindingUtil.inflate<WprvViewChangeLangRowBinding>(LayoutInflater.from(baseContext), R.layout.wprv_view_change_lang_row, parent, false)
                    return LangViewHolder(binding)
                }
            }
        }

    }

    class StdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    private inner class LangViewHolder (private val binding: WprvViewChangeLangRowBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: LangData) {
            // In LOAD only the spinner is made visible and imgFound keeps its current visibility;
            // only the idle branch attaches a click listener.
            if (data.set === State.CHECK) {
                binding.imgFound.visibility = View.VISIBLE
                binding.avi.visibility = View.INVISIBLE
            } else if (data.set === State.LOAD) {
                binding.avi.visibility = View.VISIBLE
            } else {
                binding.imgFound.visibility = View.INVISIBLE
                binding.avi.visibility = View.INVISIBLE
                binding.cliqueItem.setOnClickListener { view -> onCellClick(data, view) }
            }
            binding.flag.setImageDrawable(resources.getDrawable(data.flag))
            binding.tvLang.text = data.lang
        }


        @Suppress("UNUSED_PARAMETER")
        private fun onCellClick(data: LangData, view: View) {
            viewModel.changeLang(data)
        }

    }


}
