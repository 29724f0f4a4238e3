/*
 * Plain holder of nine public string fields for one record, with no logic or validation.
 */
package com.quatato.storm.AdapStickyHeaderBase;

public class StromHisJson {
    public String statusPer;
    public String datePer;
    public String timePer;
    public String kmPer;
    public String imgPer;
    public String latiPer;
    public String longiPer;
    public String idPer;
    public String degree;
}
