package com.mitevex.mdaemergency.models;

/**
 * An item of the older list menu (MenuFragment1); its setDataSource reads none of its members.
 */
public class MadaMenuItem {
}
