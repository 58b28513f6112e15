/*
 * Drives a step-by-step picker over a ProcessInfosDamages question tree. Each tap records the
 * tapped text as an answer, loads the next question's options and redraws the list until the
 * question comes back empty; the dialog then passes getSelectedAnswers to onResult and closes.
 * Options arrive as one string, which is parsed into answerOptions; filteredItems is the subset on
 * screen and is read directly by ListAdapter and InfoValueViewHolder. A search field narrows
 * filteredItems, and a back button undoes the last answer. binding, adapter and backButton are set
 * in onCreateDialog and must exist before back, cancel or a row tap runs.
 */
package com.talvivo.sdk.internal

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatTextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.talvivo.sdk.R
import com.talvivo.sdk.databinding.WprvDialogInfoListPickerMatrixBinding
import com.talvivo.sdk.databinding.WprvRowAnnotationDamageBinding

import java.text.Normalizer

import report.ProcessInfosDamages

/**
 * onResult receives an empty string on cancel, or the value of getSelectedAnswers once the path
 * ends.
 */
internal class AnnotationMatrixListDialog(
    val mProcessInfosDamages: ProcessInfosDamages,
    private val preselectedValue: String?,
    var onResult: (value: String) -> Unit
) : DialogFragment() {

    private var binding: WprvDialogInfoListPickerMatrixBinding? = null
    private var adapter: ListAdapter? = null
    private var selectedItems : MutableList<String>? = null

    /**
     * Counts only answers set through this dialog, starting at 0, so the back button stays hidden
     * until the first tap.
     */
    private var answerCount = 0;
    private var backButton: ImageView? = null

    /**
     * answerOptions is the full option list of the current question, and filteredItems is what the
     * list shows; each step replaces both.
     */
    private var answerOptions : Array<String> = arrayOf<String>()
    private var filteredItems : MutableList<String> = mutableListOf<String>()

    /**
     * Clears the search first so an old query does not filter the previous question's options. If
     * removeLastAnswer throws, answerCount is left unchanged and only a log line records it.
     */
    fun back(){
        unfocusSearchField()

        try {
            mProcessInfosDamages.removeLastAnswer()
            answerCount--;
            backButton!!.visibility = if (answerCount != 0) View.VISIBLE else View.GONE
            selectedItems!!.clear()
            // For example, ["Door","Hood"] becomes Door","Hood after the two replaces, and
            // splitting on "," gives Door and Hood.
            val nodes = mProcessInfosDamages.getAnswers().replace("[\"", "").replace("\"]", "");
            filteredItems = listOf(*nodes.split("\",\"".toRegex()).toTypedArray()).toMutableList()
            answerOptions = nodes.split("\",\"".toRegex()).toTypedArray()

            binding!!.tvTitle.setText(mProcessInfosDamages.getQuestion())
            adapter!!.notifyDataSetChanged()
        } catch (e : Exception){
            Log.i("Error", "Remove Last Answer")
        }
    }
    /**
     * The empty string lets the caller tell a cancel apart from a finished path.
     */
    fun cancel() {
        onResult("")
        getDialog()!!.cancel()
    }

    fun closeKeyboard(){
        val imm = (binding!!.etSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        imm.hideSoftInputFromWindow(binding!!.etSearch.windowToken, 0)
    }

    /**
     * Clearing the text fires the watcher with an empty query, and every option contains "", so
     * the full list comes back.
     */
    fun unfocusSearchField(){
        binding!!.etSearch.text.clear()
        binding!!.etSearch.clearFocus()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        //Parsing Nodes
        val nodes = mProcessInfosDamages.getAnswers().replace("[\"", "").replace("\"]", "");
        answerOptions = nodes.split("\",\"".toRegex()).toTypedArray()
        filteredItems = mutableListOf<String>()
        filteredItems.addAll(listOf(*answerOptions))

        var builder = AlertDialog.Builder(activity, R.style.WprvAlertDialog)
        var inflater = requireActivity().layoutInflater
        // Inflated with no parent because the AlertDialog takes the root view through setView.
        binding = DataBindingUtil.inflate(inflater, R.layout.wprv_dialog_info_list_picker_matrix, null, false)
        binding!!.tvTitle.setText(mProcessInfosDamages.getQuestion())
        backButton = binding!!.butBackChoice;
        backButton!!.visibility = if (answerCount != 0) View.VISIBLE else View.GONE
        backButton!!.setOnClickListener { back() }


        selectedItems = null
        selectedItems = ArrayList<String>()
        //On bug si list vide
        if(selectedItems!!.contains(filteredItems[0])){
            selectedItems = null
            selectedItems = ArrayList<String>()
            selectedItems!!.addAll(filteredItems)
        }

        adapter = ListAdapter(selectedItems as ArrayList<String>)
        adapter!!.bufferedValue = preselectedValue
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.adapter = adapter
        builder.setView(binding!!.root)
        binding!!.butClose.setOnClickListener { cancel() }

        binding!!.etSearch.setSingleLine()
        binding!!.etSearch.imeOptions = EditorInfo.IME_ACTION_DONE
        binding!!.etSearch.addTextChangedListener(watcher)
        binding!!.etSearch.setHint(R.string.wprv_global_search)
        binding!!.etSearch.onFocusChangeListener = View.OnFocusChangeListener { view, hasfocus ->
            if (!hasfocus) {
                closeKeyboard()
            }
        }
        // Enter or Done only drops focus, and the focus listener then hides the keyboard.
        // Returning true consumes the event.
        binding!!.etSearch.setOnEditorActionListener { v, actionId, event ->
            if ((event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                binding!!.etSearch.clearFocus()
                true
            } else false
        }

        return builder.create()
    }

    /**
     * Item count and row text come from the outer filteredItems, not from mValue, so replacing
     * that list and calling notifyDataSetChanged is enough to redraw.
     */
    inner class ListAdapter(mValue: List<String>): RecyclerView.Adapter<InfoValueViewHolder>() {
        private var selectedValues: MutableList<String> = ArrayList()
        private var listValues: List<String> = ArrayList()
        var bufferedValue: String? = ""

        init {
            listValues = mValue
        }

        override fun getItemCount(): Int {
            return filteredItems.size
        }

        override fun onBindViewHolder(holder: InfoValueViewHolder, position: Int) {
            holder.setTextView(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup,viewType: Int): InfoValueViewHolder {
            val layoutRow = DataBindingUtil.inflate(layoutInflater, R.layout.wprv_row_annotation_damage, parent, false) as WprvRowAnnotationDamageBinding
            return InfoValueViewHolder(layoutRow, selectedValues,listValues)
        }

    }

    /**
     * The click listener is attached once per holder. It reads the row's current text rather than
     * its position, so a recycled row still reports what it shows.
     */
    inner class InfoValueViewHolder(mLayoutRow: WprvRowAnnotationDamageBinding, selected: MutableList<String>, mListValues: List<String>):
        RecyclerView.ViewHolder(mLayoutRow.root){
        private var rowBinding: WprvRowAnnotationDamageBinding = mLayoutRow
        private var position : Int = 0
        init{
            rowBinding.tvDamage.setOnClickListener{
                val damageTitle =  (it as AppCompatTextView).text as String
                try{
                    // answerCount is only incremented if setAnswer returns normally, which keeps
                    // it in step with the answers that back can remove.
                    mProcessInfosDamages.setAnswer(damageTitle)
                    answerCount++;
                    backButton!!.visibility = if (answerCount != 0) View.VISIBLE else View.GONE
                    val nodes = mProcessInfosDamages.getAnswers().replace("[\"", "").replace("\"]", "");
                    filteredItems = listOf(*nodes.split("\",\"".toRegex()).toTypedArray()).toMutableList()
                    answerOptions = nodes.split("\",\"".toRegex()).toTypedArray()
                    binding!!.tvTitle.setText(mProcessInfosDamages.getQuestion())
                    selectedItems!!.clear()
                    adapter!!.notifyDataSetChanged()
                    // An empty question ends the path. The collected answers are delivered and the
                    // dialog is closed.
                    if(mProcessInfosDamages.getQuestion().isEmpty()) {
                        onResult(mProcessInfosDamages.getSelectedAnswers())
                        getDialog()!!.cancel()
                    }
                    // Runs after a cancel as well, resetting the search for the next question.
                    unfocusSearchField()
                } catch ( e : java.lang.Exception) {
                   Log.i("Error", "SetAnswer Fail")
                }
            }

        }
        fun setTextView(pos: Int){
            this.position = pos
            rowBinding.tvDamage.setText(filteredItems[this.position])
        }
    }

    private val watcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
        // Rebuilds filteredItems from scratch on each keystroke. For example, the query "eté" and
        // the option "Été" are both lowercased and NFD-split into base letters plus combining
        // marks, and dropping non-ASCII leaves "ete" on both sides, so the option matches.
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            filteredItems = mutableListOf<String>()
            // Accent-insensitive, case-insensitive match of the search text
            for (option in answerOptions) {
                if (Normalizer.normalize(option.lowercase(), Normalizer.Form.NFD)
                        .replace("[^\\p{ASCII}]".toRegex(), "")
                        .contains(Normalizer.normalize(s.toString().lowercase(), Normalizer.Form.NFD).replace("[^\\p{ASCII}]".toRegex(), ""))
                ) {
                    filteredItems.add(option)
                }
            }

            // A placeholder row keeps the list from going blank when no option matches.
            if (filteredItems.size == 0) filteredItems!!.add("Aucun résultat")
            adapter!!.notifyDataSetChanged()
        }
        override fun afterTextChanged(s: Editable?) {
        }
    }
}
