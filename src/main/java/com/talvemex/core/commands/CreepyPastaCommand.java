/*
 * Downloads horror stories from a public index site and hands them to players as written books.
 * load runs on an async task: it writes a list of story links the first time, downloads each
 * missing story into the creepypastas folder, then reads every story file into a title-sorted map
 * and marks the data loaded. Until then the command only answers with a loading message. Players
 * for whom the chat manager reports the command as not enabled get warnings and have chat
 * disabled; others can list stories or receive one, picked at random or by its 1-based position in
 * the sorted titles.
 */
package com.talvemex.core.commands;

import static com.talvemex.core.manager.MessageManager.M;
import static com.talvemex.core.manager.MessageManager.ML;
import static com.talvemex.core.manager.ThemeManager.C;

import com.talvemex.core.Core;
import com.talvemex.core.ILoad;
import com.google.common.base.Splitter;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.WordUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Command that prompts player and then gives them a creepypasta
 *
 */
public class CreepyPastaCommand implements CommandExecutor, ILoad {
	
	private static final String FILE_NAME = "creepypasta-links.txt";
	private static final String FOLDER_NAME = "creepypastas";
	/**
	 * Connection and read timeout in milliseconds for each Jsoup request.
	 */
	private static final int TIMEOUT = 3000;

	/**
	 * Sorted by title, so story numbers are positions in alphabetical order and shift when a story
	 * is added.
	 */
	private TreeMap<String, String> stories;
	/**
	 * Written by the async load task and read by commands on the server thread, so only the
	 * synchronized accessors touch it.
	 */
	private boolean loaded;
	private File folder;
	private File file;
	
	private final Random random;
	private final Core plugin;
	
	public CreepyPastaCommand(Core plugin) {
		this.plugin = plugin;
		this.random = new Random();
	}
	
	private void sendWarning(Player player) {
		plugin.getChatManager().disableChat(player);
		player.sendMessage(M("creepypastaEnable"));
		for (String message : ML("creepypastaWarnings")) player.sendMessage(message);
		player.sendMessage(M("creepypastaContinue"));
		player.sendMessage(M("creepypastaPrompt"));
	}

	@Override
	public void load() {
		plugin.getServer().getScheduler().runTaskAsynchronously(plugin, new Runnable() {
			@Override
			public void run() {
				file = new File(plugin.getDataFolder(), FILE_NAME);
				// The link list is fetched only when the file is missing; if the fetch fails an
				// empty file is still written, and later loads read that instead of fetching
				// again.
				if (!file.exists()) {
					try {
						file.createNewFile();
						FileUtils.writeLines(file, getLinks());
					} catch (IOException ex) {
						plugin.getLogger().log(Level.SEVERE, "Error writing creepypasta links to file", ex);
					}
				}
				folder =  new File(plugin.getDataFolder(), FOLDER_NAME);
				if (!folder.exists()) folder.mkdir();
				try {
					List<String> links = FileUtils.readLines(file);
					// writeFile skips links whose story file already exists, so only new stories
					// are downloaded.
					for (String link : links) writeFile(link);
				} catch (IOException ex) {
					plugin.getLogger().log(Level.SEVERE, "Error reading: " + FILE_NAME, ex);
				}
				// Runs even when the link list could not be read, so stories already on disk still
				// load.
				loadStories();
			}
		});
	}

	private List<String> getLinks() {
		List<String> links = new ArrayList<>();
		try {
			Document doc = Jsoup.connect("http://www.creepypastaindex.com/creepypasta").timeout(TIMEOUT).get();
			Elements elements = doc.getElementsByClass("creepypasta-title");
			for (int i = 0; i < elements.size(); i++) {
				String html = elements.get(i).html();
				// Markup without a plain http link closed by a quote is skipped.
				int start = html.indexOf("http://");
				int end = html.indexOf("\" ", start);
				if (start >= 0 && end > start) links.add(html.substring(start, end));
			}
		} catch (IOException ex) {
			plugin.getLogger().log(Level.SEVERE, "Error fetching creepypasta links", ex);
		}
		return links;
	}
	
	private synchronized void setLoaded(boolean value) {
		loaded = value;
	}
	
	private synchronized boolean isLoaded() {
		return loaded;
	}
	
	private void loadStories() {
		// A fresh map replaces the old one; loaded is set only after it is filled.
		stories = new TreeMap<>();
		for (File story : folder.listFiles()) {
			try {
				List<String> lines = FileUtils.readLines(story);
				// Line breaks become single spaces, and the key is rebuilt from the file name by
				// getTitle.
				stories.put(getTitle(story.getName()), StringUtils.join(lines, " "));
			} catch (IOException ex) {
				plugin.getLogger().log(Level.SEVERE, "Error reading: " + story.getName(), ex);
			}
		}
		setLoaded(true);
	}

	private void writeFile(String link) {
		// E.g. a link ending in the-red-door gives The Red Door, then The-Red-Door, stored as
		// The-Red-Door.txt; loadStories later turns that name back into The Red Door.
		String title = getTitleFromLink(link);
		File storyFile = new File(folder, title + ".txt");
		if (!storyFile.exists()) {
			try {
				Document page = Jsoup.connect(link).timeout(TIMEOUT).get();
				Elements elements = page.getElementsByClass("textwrapper");
				// Saves the text of every element with class textwrapper, joined with spaces.
				if (elements != null) FileUtils.writeStringToFile(storyFile, elements.text());
			} catch (IOException ex) {
				plugin.getLogger().log(Level.SEVERE, "Error loading: " + link, ex);
			}
		}
	}

	private String getTitleFromLink(String link) {
		return getTitle(link.substring(link.lastIndexOf('/') + 1)).replaceAll(" ", "-");
	}

	private String getTitle(String name) {
		return WordUtils.capitalizeFully(name, new char[] {'-'}).replaceAll("-", " ").replaceAll(".txt", "");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (sender instanceof Player) {
			Player player = (Player) sender;
			// Checks run in order: loading finished, chat state, then arguments.
			if (isLoaded()) {
				if (plugin.getChatManager().isCommandEnabled(player)) {
					if (args.length == 0) {
						// With no stories the random number is null, which giveBooks reports as
						// not found.
						giveBooks(player, getRandomStoryNumber());
					} else if (args.length == 1) {
						if (args[0].equalsIgnoreCase("list")) listStories(player, 1);
						else if (StringUtils.isNumeric(args[0])) giveBooks(player, NumberUtils.toInt(args[0]));
						else {
							player.sendMessage(M("argumentInvalid"));
							return false;
						}
					} else if (args.length == 2) {
						// Digits only; 0 or a page past the end is rejected in listStories.
						if (args[0].equalsIgnoreCase("list") && StringUtils.isNumeric(args[1])) listStories(player, NumberUtils.toInt(args[1]));
						else {
							player.sendMessage(M("argumentInvalid"));
							return false;
						}
					} else {
						player.sendMessage(M("argumentOutOfRange"));
						return false;
					}
				} else {
					sendWarning(player);
				}
			} else {
				player.sendMessage(M("creepypastaLoading"));
			}
		} else {
			sender.sendMessage(M("notPlayer"));
		}
		return true;
	}
	
	/**
	 * Gets the story at the index, or null if there is no story at that index
	 * @param number Integer index of the story, starting at 1
	 * @return Array with the title and story text
	 */
	private String[] getStory(Integer number) {
		String[] result = new String[2];
		// Copies the sorted titles so a 1-based number can index them; e.g. number 2 picks the
		// second title alphabetically.
		List<String> keys = new ArrayList<>(stories.keySet());
		if (!keys.isEmpty() && number != null && number >= 1 && number <= keys.size()) {
			String title = keys.get(number - 1);
			String story = stories.get(title);
			result[0] = title;
			result[1] = story;
			return result;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a random number between 1 and the amount of loaded stories
	 * @return Random number between 1 and the number of stories, null if
	 * no stories are loaded
	 */
	private Integer getRandomStoryNumber() {
		List<String> keys = new ArrayList<>(stories.keySet());
		if (!keys.isEmpty()) {
			// nextInt gives 0 to size minus 1, so with 3 stories the result is 1, 2 or 3.
			return 1 + random.nextInt(keys.size());
		} else {
			return null;
		}
	}
	
	/**
	 * Prints a list of the loaded stories on the specified page to the player
	 * @param player Player
	 * @param page Integer page number
	 */
	private void listStories(Player player, int page) {
		if (stories != null) {
			List<String> entries = new ArrayList<>();
			entries.addAll(stories.keySet());
			if (stories.size() > 0) {
				int pagesize = 8;
				// E.g. 17 stories give ceil(17 / 8) = 3 pages, and page 3 shows only the 17th
				// title.
				int maxpage = (int) Math.ceil((double) entries.size() / pagesize);
				if (page > 0 && page <= maxpage) {
					player.sendMessage(M("creepypastaList", "{page}", page, "{max}", maxpage));
					for (int i = (page - 1) * pagesize; i < entries.size() && i < page * pagesize; i++) {
						player.sendMessage(C("primary") + "[" + (i + 1) + "] " + C("secondary") + entries.get(i));
					}
				} else {
					player.sendMessage(M("creepypastaInvalidPage"));
				}
				return;
			}
		}
		player.sendMessage(M("creepypastasNoneLoaded"));
	}
	
	/**
	 * Gives the player written books for the creepypasta story,
	 * splitting the text into pages of 256 characters and the pages into
	 * books of 50, each titled with the creepypasta title, the book number
	 * and the total number of books, with the warnings as lore
	 * @param player Player
	 * @param number Integer index of the creepypasta
	 */
	private void giveBooks(Player player, Integer number) {
		// getStory returns null for a null number, 0 or anything past the story count, including
		// digit strings too large for an int, which toInt turns into 0.
		String[] data = getStory(number);
		if (data != null) {
			// E.g. a 600-character story becomes pages of 256, 256 and 88 characters.
			List<String> pages = Arrays.asList(Iterables.toArray(Splitter.fixedLength(256).split(data[1]), String.class));
			// Fifty pages per book, so 120 pages give books of 50, 50 and 20, titled 1 to 3 of 3.
			List<List<String>> books = Lists.partition(pages, 50);
			ItemStack[] items = new ItemStack[books.size()];
			for (int currentBook = 0; currentBook < books.size(); currentBook++) {
				ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
				BookMeta meta = (BookMeta) book.getItemMeta();
				meta.setAuthor(M("creepypastaAuthor"));
				meta.setTitle(M("creepypastaTitle", "{title}", data[0], "{current}", currentBook + 1,  "{total}", books.size()));
				meta.setLore(ML("creepypastaWarnings"));
				meta.setPages(books.get(currentBook));
				book.setItemMeta(meta);
				items[currentBook] = book;
			}
			// Books that do not fit in the inventory are dropped at the player's feet.
			for (ItemStack left : player.getInventory().addItem(items).values()) {
				player.getWorld().dropItem(player.getLocation(), left);
			}
			player.sendMessage(M("creepypastaGive", "{number}", number, "{title}", data[0]));
		} else {
			player.sendMessage(M("creepypastaNotFound"));
		}
	}
}
