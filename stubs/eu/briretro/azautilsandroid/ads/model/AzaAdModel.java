// Stand-in for the maker's ad model of its ad server client (eu.briretro.azautilsandroid.ads); not
// the real library. The ad server is not reachable here, so no model is ever filled from it.
package eu.briretro.azautilsandroid.ads.model;

import java.io.Serializable;

public class AzaAdModel implements Serializable {

    public String id;
    /** "html", "url" or "plain". */
    public String type;
    /** The HTML or the URL, after the type. */
    public String content;
    public String imgUrl;
    /** A colour string for Color.parseColor, e.g. "#FFFFFF". */
    public String backgroundColor;
}
