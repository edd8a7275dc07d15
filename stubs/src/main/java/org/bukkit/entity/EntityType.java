// Stand-in for the game server API's EntityType, with the 1.9 names and ids (not the real server).
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM("Item", Item.class, 1),
    EXPERIENCE_ORB("XPOrb", Entity.class, 2),
    AREA_EFFECT_CLOUD("AreaEffectCloud", Entity.class, 3),
    LEASH_HITCH("LeashKnot", Entity.class, 8),
    PAINTING("Painting", Painting.class, 9),
    ARROW("Arrow", Arrow.class, 10),
    SNOWBALL("Snowball", Projectile.class, 11),
    FIREBALL("Fireball", Projectile.class, 12),
    SMALL_FIREBALL("SmallFireball", Projectile.class, 13),
    ENDER_PEARL("ThrownEnderpearl", Projectile.class, 14),
    ENDER_SIGNAL("EyeOfEnderSignal", Entity.class, 15),
    THROWN_EXP_BOTTLE("ThrownExpBottle", Projectile.class, 17),
    ITEM_FRAME("ItemFrame", ItemFrame.class, 18),
    WITHER_SKULL("WitherSkull", Projectile.class, 19),
    PRIMED_TNT("PrimedTnt", Entity.class, 20),
    FALLING_BLOCK("FallingSand", Entity.class, 21),
    FIREWORK("FireworksRocketEntity", Entity.class, 22),
    TIPPED_ARROW("TippedArrow", Arrow.class, 23),
    SPECTRAL_ARROW("SpectralArrow", Arrow.class, 24),
    SHULKER_BULLET("ShulkerBullet", Projectile.class, 25),
    DRAGON_FIREBALL("DragonFireball", Projectile.class, 26),
    ARMOR_STAND("ArmorStand", LivingEntity.class, 30),
    MINECART_COMMAND("MinecartCommandBlock", Minecart.class, 40),
    BOAT("Boat", Boat.class, 41),
    MINECART("MinecartRideable", Minecart.class, 42),
    MINECART_CHEST("MinecartChest", Minecart.class, 43),
    MINECART_FURNACE("MinecartFurnace", Minecart.class, 44),
    MINECART_TNT("MinecartTNT", Minecart.class, 45),
    MINECART_HOPPER("MinecartHopper", Minecart.class, 46),
    MINECART_MOB_SPAWNER("MinecartSpawner", Minecart.class, 47),
    CREEPER("Creeper", LivingEntity.class, 50),
    SKELETON("Skeleton", LivingEntity.class, 51),
    SPIDER("Spider", LivingEntity.class, 52),
    GIANT("Giant", LivingEntity.class, 53),
    ZOMBIE("Zombie", LivingEntity.class, 54),
    SLIME("Slime", LivingEntity.class, 55),
    GHAST("Ghast", LivingEntity.class, 56),
    PIG_ZOMBIE("PigZombie", LivingEntity.class, 57),
    ENDERMAN("Enderman", LivingEntity.class, 58),
    CAVE_SPIDER("CaveSpider", LivingEntity.class, 59),
    SILVERFISH("Silverfish", LivingEntity.class, 60),
    BLAZE("Blaze", LivingEntity.class, 61),
    MAGMA_CUBE("LavaSlime", LivingEntity.class, 62),
    ENDER_DRAGON("EnderDragon", LivingEntity.class, 63),
    WITHER("WitherBoss", LivingEntity.class, 64),
    BAT("Bat", LivingEntity.class, 65),
    WITCH("Witch", LivingEntity.class, 66),
    ENDERMITE("Endermite", LivingEntity.class, 67),
    GUARDIAN("Guardian", LivingEntity.class, 68),
    SHULKER("Shulker", LivingEntity.class, 69),
    PIG("Pig", LivingEntity.class, 90),
    SHEEP("Sheep", LivingEntity.class, 91),
    COW("Cow", LivingEntity.class, 92),
    CHICKEN("Chicken", LivingEntity.class, 93),
    SQUID("Squid", LivingEntity.class, 94),
    WOLF("Wolf", LivingEntity.class, 95),
    MUSHROOM_COW("MushroomCow", LivingEntity.class, 96),
    SNOWMAN("SnowMan", LivingEntity.class, 97),
    OCELOT("Ozelot", LivingEntity.class, 98),
    IRON_GOLEM("VillagerGolem", LivingEntity.class, 99),
    HORSE("EntityHorse", Horse.class, 100),
    RABBIT("Rabbit", LivingEntity.class, 101),
    VILLAGER("Villager", Villager.class, 120),
    ENDER_CRYSTAL("EnderCrystal", Entity.class, 200),
    SPLASH_POTION("ThrownPotion", Projectile.class, 16),
    EGG(null, Egg.class, -1),
    FISHING_HOOK(null, Projectile.class, -1),
    LIGHTNING(null, Entity.class, -1),
    PLAYER(null, Player.class, -1),
    UNKNOWN(null, null, -1);

    private final String name;
    private final Class<? extends Entity> clazz;
    private final short typeId;

    EntityType(String name, Class<? extends Entity> clazz, int typeId) {
        this.name = name;
        this.clazz = clazz;
        this.typeId = (short) typeId;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    /**
     * For most types this gives a shared base class such as LivingEntity for CREEPER or Projectile
     * for SNOWBALL, where the Bukkit API gives each type its own interface, such as Creeper or
     * Snowball.
     */
    public Class<? extends Entity> getEntityClass() {
        return clazz;
    }

    @Deprecated
    public short getTypeId() {
        return typeId;
    }
}
