// Stand-in for the swipe helper library (not served): a row that opens by its action width.
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
