/*
 * Base fragment that shows one match's list of companies beside a table of that company's odds
 * history; subclasses supply the table header layout and row adapter. newInstance picks the
 * concrete subclass from matchType and eType and stores all four values as arguments.
 * onContentViewCreated attaches both adapters, observes the two LiveData fields and requests the
 * company list. Each posted company list makes selectCompany highlight the default company and
 * request its history, which is posted to indexDetail and bound by indexAdapter. Tapping a company
 * clears the table and runs selectCompany again for that company.
 */
package com.velvera.live.match.index

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.velvera.base.fragment.BaseFragment
import com.velvera.base.net.RequestListener
import com.velvera.base.util.gone
import com.velvera.base.util.inflate
import com.velvera.base.util.visible
import com.velvera.live.R
import com.velvera.live.entity.IndexCompany
import com.velvera.live.entity.IndexDetail

abstract class IndexDetailFragment : BaseFragment<IndexViewModel>() {

    companion object {

        /**
         * The subclass is chosen first by matchType, then by eType; for example matchType 2 with
         * eType 1 gives IndexDetailRfFragment, and any pair not listed falls back to
         * IndexDetailZfFragment.
         */
        fun newInstance(
                matchType: Int,
                matchId: String,
                companyId: Int, //默认选中
                eType: Int
        ): IndexDetailFragment {
            val bundle = Bundle()
            bundle.putInt("matchType", matchType)
            bundle.putInt("companyId", companyId)
            bundle.putString("matchId", matchId)
            bundle.putInt("eType", eType)
            val fragment = when (matchType) {
                1 -> when (eType) {//足球
                    1 -> IndexDetailFootRqFragment();
                    2 -> IndexDetailFootSfpFragment();
                    3 -> IndexDetailFootZjqFragment();
                    4 -> IndexDetailFootJqFragment();
                    else -> IndexDetailZfFragment()//兜底
                }
                2 -> when (eType) {
                    1 -> IndexDetailRfFragment();
                    2 -> IndexDetailSfFragment();
                    3 -> IndexDetailZfFragment();
                    else -> IndexDetailZfFragment()//兜底
                }
                else -> IndexDetailZfFragment()
            };
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Each value comes from arguments on first access; a missing key yields the default given
     * here, and null comes only when arguments itself is null.
     */
    private val companyId: Int? by lazy { arguments?.getInt("companyId", 0) }
    private val matchType: Int? by lazy { arguments?.getInt("matchType", 1) }
    private val eType: Int? by lazy { arguments?.getInt("eType", 0) }
    private val matchId: String? by lazy { arguments?.getString("matchId") }

    private val companyAdapter: IndexCompanyAdapter by lazy { IndexCompanyAdapter() }

    /**
     * Each inner list is one table row; the shown adapters read element 0 as a Double of seconds
     * and elements 2 to 4 as display values.
     */
    val indexDetail: MutableLiveData<List<List<Any>>> by lazy { MutableLiveData<List<List<Any>>>() }
    val indexCompany: MutableLiveData<List<IndexCompany>> by lazy { MutableLiveData<List<IndexCompany>>() }


    /**
     * Zero hides the header row instead of inflating one.
     */
    abstract val tableTabResId: Int
    /**
     * Read both when attaching the RecyclerView and when data arrives, so it must return the same
     * instance each time, as the shown subclasses do with a lazy field.
     */
    abstract val indexAdapter: IndexDetailAdapter

    override fun createViewModel(): IndexViewModel = IndexViewModel()

    override fun getContentLayout(): Int  = R.layout.fragment_match_index_detail


    override fun onContentViewCreated(view: View) {
        super.onContentViewCreated(view)
        requireView().findViewById<RecyclerView>(
                R.id.rvCompany
        ).adapter = companyAdapter
        requireView().findViewById<RecyclerView>(
                R.id.rvIndex
        ).adapter = indexAdapter

        //订阅公司列表
        indexCompany.observe(this) {
            // Reselecting companyId on every posted list means the default company is highlighted
            // and its history is requested each time the list arrives.
            companyAdapter.data = it
            selectCompany(companyId)
        }
        //订阅赔率详情
        indexDetail.observe(this) {
            indexAdapter.data = it
        }

        //加载公司
        val indexCompany = viewModel.getIndexCompany(matchType, matchId, companyId, eType)

        // A failed request posts null, so selectCompany sees no companies and requests no history.
        indexCompany.subscribe(object : RequestListener<IndexDetail>(viewModel) {
            override fun onSuccess(t: IndexDetail?) {
                this@IndexDetailFragment.indexCompany.value = t?.companyList!!
            }

            override fun onFail(e: Throwable?) {
                this@IndexDetailFragment.indexCompany.value = null
            }
        });

        //公司点击
        companyAdapter.setOnItemClickListener { _, position ->
            companyAdapter.data?.getOrNull(position)?.let {
                // Emptying the table first keeps the previous company's rows from showing while
                // the new history loads.
                indexAdapter.data = arrayListOf()
                selectCompany(it.company_id)
            }
        }

        inflateTitle()
    }

    /**
     * Removing the existing views first keeps a recreated view from showing the header twice.
     */
    private fun inflateTitle() {
        requireView().findViewById<LinearLayout>(
                R.id.lvTitle
        ).removeAllViews()
        if (tableTabResId == 0) {
            gone(requireView().findViewById<LinearLayout>(
                    R.id.lvTitle
            ))
        } else {
            visible(requireView().findViewById<LinearLayout>(
                    R.id.lvTitle
            ))

            requireView().findViewById<LinearLayout>(
                    R.id.lvTitle
            ).addView(inflate(
                    requireView().findViewById<LinearLayout>(
                            R.id.lvTitle
                    ), tableTabResId))
        }
    }

    /**
     * Returns without a request on a null or empty list; otherwise the matching index is
     * highlighted, the last one winning on duplicate ids, and history is requested even when no
     * company matches cId.
     */
    private fun selectCompany(cId: Int?) {
        val companies = companyAdapter.data
        if (companies.isNullOrEmpty()) return
        companies.forEachIndexed { index, company ->
            if (company?.company_id == cId) {
                companyAdapter.selectIdx = index
            }
        }
        //加载详情赔率
        val indexHistoryList = viewModel.getIndexHistoryList(matchType, matchId, cId, eType);

        // Each response replaces the whole table, and a failure posts null.
        indexHistoryList.subscribe(object : RequestListener<IndexDetail>(viewModel) {
            override fun onSuccess(t: IndexDetail?) {
                this@IndexDetailFragment.indexDetail.value = t?.historyList!!;
            }

            override fun onFail(e: Throwable?) {
                this@IndexDetailFragment.indexDetail.value = null
            }

        });
    }
}
