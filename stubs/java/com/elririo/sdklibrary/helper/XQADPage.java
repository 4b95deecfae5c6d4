// Stand-in for the XiQu game-ad page (SDK not served here): the page is the service's, so none opens.
package com.elririo.sdklibrary.helper;

public class XQADPage {
    public static void jumpToAD(XQADPageConfig config) {
    }
}
