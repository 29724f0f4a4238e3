/*
 * Loads every saved measurement when the screen is created, turns each database row map into a
 * StromHisJson and hands the list to HistoryAdapter, which fills a vertical RecyclerView with a
 * swipe helper attached. The count label reads the table's own count, not the list size. The
 * database handle is opened in onCreate, and updateCount and the wipe dialog use it with !!, so
 * neither may run before onCreate. The wipe dialog deletes every row and then switches to the
 * empty view in place, without reloading the screen.
 */
package com.quatato.storm.Activities

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.loopeer.itemtouchhelperextension.ItemTouchHelperExtension
import com.quatato.storm.AdapStickyHeaderBase.HistoryAdapter
import com.quatato.storm.AdapStickyHeaderBase.StromHisJson
import com.quatato.storm.R
import com.quatato.storm.Utils.ItemTouchHelperCallback
import com.quatato.storm.database.MyDataBases

import kotlinx.android.synthetic.main.activity_history_screen.*

/**
 * Saved measurements in sections by date, with a swipe on each row for its delete action.
 */
class HistoryScreen : AppCompatActivity(), View.OnClickListener {

    // Null until onCreate runs; each later use asserts it is non-null with !!.
    var myDataBases: MyDataBases? = null

    override fun onClick(v: View?) {
        // A null view throws here; only the back arrow and the wipe label are given this listener,
        // and any other id is ignored.
        when (v!!.id) {
            R.id.iv_back -> finish()
            R.id.tv_wipeAll -> showPopupWipe()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history_screen)
        iv_back.setOnClickListener(this)
        tv_wipeAll.setOnClickListener(this)
        myDataBases = MyDataBases(baseContext)

        val records = ArrayList<StromHisJson>()
        // Each record is a map keyed by column name; status and img are read by literal keys,
        // while the other columns use the constants on MyDataBases.
        for (record in myDataBases!!.allAddedRecord) {
            val stromHisJson = StromHisJson()
            stromHisJson.idPer = record[MyDataBases.KEY_ID]
            stromHisJson.datePer = record[MyDataBases.KEY_date]
            stromHisJson.timePer = record[MyDataBases.KEY_time]
            stromHisJson.kmPer = record[MyDataBases.KEY_km]
            stromHisJson.statusPer = record["status"]
            stromHisJson.imgPer = record["img"]
            stromHisJson.latiPer = record[MyDataBases.KEY_lati]
            stromHisJson.longiPer = record[MyDataBases.KEY_longi]
            stromHisJson.degree = record[MyDataBases.KEY_degree]
            records.add(stromHisJson)
        }

        val historyAdapter = HistoryAdapter(this)
        rv_history.layoutManager = LinearLayoutManager(this)
        rv_history.adapter = historyAdapter
        // The swipe helper is attached before any records are set, so rows have their swipe
        // behaviour from the first layout.
        ItemTouchHelperExtension(ItemTouchHelperCallback()).attachToRecyclerView(rv_history)

        // With no rows the adapter gets no records, and the list is hidden in favour of the
        // no-history text.
        if (records.isEmpty()) showEmpty() else historyAdapter.setRecords(records)
        // Uses the table count, so three saved rows show "Measurements: 3".
        updateCount()
    }

    fun updateCount() {
        tv_count.text = "Measurements: " + myDataBases!!.count
    }

    private fun showEmpty() {
        rv_history.visibility = View.GONE
        tv_noHistory.visibility = View.VISIBLE
    }

    private fun showPopupWipe() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.popup_history)

        dialog.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.tv_wipe).setOnClickListener {
            dialog.dismiss()
            // The dialog closes first, then all rows are deleted; the list is hidden and the count
            // is read again, giving "Measurements: 0".
            myDataBases!!.delall()
            showEmpty()
            updateCount()
        }

        dialog.show()
    }
}
