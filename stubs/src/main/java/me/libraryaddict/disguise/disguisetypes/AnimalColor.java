// Stand-in for LibsDisguises' AnimalColor (not the real plug-in): the sixteen colours of sheep and collars.
package me.libraryaddict.disguise.disguisetypes;

public enum AnimalColor {
    BLACK, BLUE, BROWN, CYAN, GRAY, GREEN, LIGHT_BLUE, LIME, MAGENTA, ORANGE, PINK, PURPLE, RED, SILVER, WHITE, YELLOW
}
