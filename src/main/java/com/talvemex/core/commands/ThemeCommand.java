/*
 * Lists the available themes or switches the active one through ThemeManager. "list" prints every
 * theme name in the secondary colour, separated by commas in the primary colour, or themeNone when
 * there are no themes. "set <name>" changes the theme unless that theme is already in use. Any
 * other first word gives argumentInvalid and any other argument count gives argumentOutOfRange;
 * both return false so Bukkit shows usage.
 */
package com.talvemex.core.commands;

import com.talvemex.core.Core;
import com.talvemex.core.manager.MessageManager;
import com.talvemex.core.manager.ThemeManager;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class ThemeCommand implements CommandExecutor {

    private final Core plugin;

    public ThemeCommand(Core plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {        
        if (args.length == 1) {                        
            if (args[0].equalsIgnoreCase("list")) {
                List<String> themes = plugin.getThemeManager().getThemeList();
                if (themes.size() > 0) {
                    sender.sendMessage(MessageManager.M("themeValid"));
                    // Each separator switches to the primary colour for the comma and back to
                    // secondary: for themes [dark, light] the line reads secondary "dark", primary
                    // ", ", secondary "light".
                    sender.sendMessage(ThemeManager.C("secondary") + StringUtils.join(themes, ThemeManager.C("primary") + ", " + ThemeManager.C("secondary")));
                    return true;
                } else {
                    sender.sendMessage(MessageManager.M("themeNone"));
                    return true;
                }
            } else {
                sender.sendMessage(MessageManager.M("argumentInvalid"));
                return false;
            }
        } else if (args.length == 2) {               
            if (args[0].equalsIgnoreCase("set")) {
                // The name must be present in getThemes() or be the theme in use. Only the
                // theme-in-use checks ignore case.
                if (plugin.getThemeManager().getThemes().contains(args[1]) || plugin.getThemeManager().getCurrentTheme().equalsIgnoreCase(args[1])) {
                    // Naming the theme already in use, in any case, gives themeAlreadyLoaded and
                    // does not call setTheme again.
                    if (!plugin.getThemeManager().getCurrentTheme().equalsIgnoreCase(args[1])) {
                        plugin.getThemeManager().setTheme(args[1]);
                        // The confirmation repeats the name as the sender typed it.
                        sender.sendMessage(MessageManager.M("themeSet", "{theme}", args[1]));
                        return true;
                    } else {
                        sender.sendMessage(MessageManager.M("themeAlreadyLoaded"));
                        return true;
                    }
                } else {
                    sender.sendMessage(MessageManager.M("themeNotFound"));
                    return true;
                }
            } else {
                sender.sendMessage(MessageManager.M("argumentInvalid"));
                return false;
            }
        } else {
            sender.sendMessage(MessageManager.M("argumentOutOfRange"));
            return false;
        }
    }

}
