/*
 * Lists the rewards sold for vote credits, each with a display name, a price, a menu icon and
 * description lines read from a message key when the enum is first loaded. Price checks and
 * charging are delegated to PlayerData with this reward's price. The price line is formatted anew
 * on every call rather than stored.
 */
package com.talvemex.core.menu;

import com.talvemex.core.PlayerData;
import com.talvemex.core.manager.MessageManager;

import java.util.List;

import org.bukkit.Material;
import org.bukkit.material.MaterialData;

/**
 * Credit rewards
 */
public enum CreditOption {
    
    PLOT("Plot", 350, 
            new MaterialData(Material.GRASS), 
            MessageManager.ML("creditOptionPlot")),    
    
    BORDER("Border", 150, 
            new MaterialData(Material.COBBLE_WALL), 
            MessageManager.ML("creditOptionBorder"));

    
    private final String displayName;
    private final List<String> description;
    private final MaterialData icon;
    private final int price;    
    
    CreditOption(String displayName, int price, MaterialData icon, List<String> description) {
        this.displayName = displayName;
        this.price = price;
        this.icon = icon;
        this.description = description;
    }
    
    public int getPrice() { return price; }
    
    public boolean checkPrice(PlayerData data) { 
        return data.hasVoteCredits(price); 
    }
    
    public void charge(PlayerData data) { 
        data.widthdrawVoteCredits(price); 
    }
    
    public MaterialData getIcon() { return icon; }
    
    public List<String> getDescription() { return description; }
    
    /**
     * Fills the {number} placeholder of the creditMenuPrice message with this reward's price, for
     * example 350 for PLOT.
     */
    public String getPriceDescription() { return MessageManager.M("creditMenuPrice", "{number}", price); }
    
    public String getDisplayName() { return displayName; }
    
}
