/*
 * Shows the statistics screen: a vertical list fed by the view model's live statistics, plus
 * share, download and reset buttons that call into the same view model. All wiring happens in
 * onViewCreated, and the view model is fetched first because the observer and click handlers below
 * use it.
 */
package com.mitero.mytype.ui.statistics

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.mitero.baseandroidapp.fragments.BaseFragment
import com.mitero.baseandroidapp.util.addVerticalLayoutManager
import com.mitero.mytype.R
import com.mitero.mytype.getMainActivity
import com.mitero.mytype.logic.StatisticsViewModel
import de.hdodenhof.circleimageview.CircleImageView

class StatisticsFragment : BaseFragment() {
    override val layoutResId: Int = R.layout.fragment_statistics
    private lateinit var statisticsViewModel: StatisticsViewModel

    override fun setActionBar() {
        // The safe call skips setting the title when getMainActivity returns null.
        getMainActivity()?.setTitle(getString(R.string.statistics))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders scopes the view model to this fragment, so it outlives configuration
        // changes.
        statisticsViewModel = ViewModelProviders.of(this).get(StatisticsViewModel::class.java)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addVerticalLayoutManager()
        val adapter = StatisticsAdapter()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // With the fragment as lifecycle owner, updates are delivered only while it is active, and
        // each emitted value goes straight to the adapter.
        statisticsViewModel.statistics.observe(this, Observer {
            adapter.setData(it)
        })
        requireView().findViewById<CircleImageView>(R.id.btnShare).setOnClickListener {
            statisticsViewModel.share()
        }
        requireView().findViewById<CircleImageView>(R.id.btnDownload).setOnClickListener {
            statisticsViewModel.exportStatistics()
        }
        requireView().findViewById<Button>(R.id.btnReset).setOnClickListener {
            statisticsViewModel.resetAll()
        }
    }
}
