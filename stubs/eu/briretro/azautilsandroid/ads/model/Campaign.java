// Stand-in for the maker's campaign model of its ad server client (eu.briretro.azautilsandroid.ads);
// not the real library. The ad server is not reachable here, so no campaign is ever received.
package eu.briretro.azautilsandroid.ads.model;

public class Campaign {
}
