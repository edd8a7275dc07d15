// Stand-in for the game server API's BookMeta (not the real server).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A class here, unlike Bukkit's BookMeta interface.
 */
public class BookMeta extends ItemMeta {

    private String title;
    private String author;
    private List<String> pages = new ArrayList<>();

    public boolean hasTitle() {
        return title != null && !title.isEmpty();
    }

    public String getTitle() {
        return title;
    }

    /**
     * Accepts any length and always returns true, unlike Bukkit, which documents a 32-character
     * limit.
     */
    public boolean setTitle(String title) {
        this.title = title;
        return true;
    }

    public boolean hasAuthor() {
        return author != null && !author.isEmpty();
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public boolean hasPages() {
        return !pages.isEmpty();
    }

    public List<String> getPages() {
        return new ArrayList<>(pages);
    }

    public void setPages(List<String> pages) {
        this.pages = new ArrayList<>(pages);
    }

    @Override
    public boolean isEmpty() {
        return super.isEmpty() && !hasTitle() && !hasAuthor() && !hasPages();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj)) {
            return false;
        }
        BookMeta other = (BookMeta) obj;
        return Objects.equals(title, other.title) && Objects.equals(author, other.author) && pages.equals(other.pages);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), title, author, pages);
    }

    @Override
    public BookMeta clone() {
        BookMeta meta = (BookMeta) super.clone();
        meta.pages = new ArrayList<>(pages);
        return meta;
    }
}
