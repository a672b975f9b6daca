/*
 * Integer codes shared by the game: jewel colours 1 to 7, special pieces 8 to 11, three derived
 * families of seven colours, and message types in steps of ten from 60 to 130, so no message code
 * equals a piece code. Nested level classes hold per-level settings as public static fields that
 * are not final, so any code can change them at runtime.
 */
package com.norvolio.jewels.constant;

public class ConstantData {
    // the stage type (number)
    public static final int RED_JEWELS = 1;
    public static final int YELLOW_JEWELS = 2;
    public static final int GREEN_JEWELS = 3;
    public static final int BLUE_JEWELS = 4;
    public static final int GRAY_JEWELS = 5;
    public static final int PURPLE_JEWELS = 6;
    public static final int ORANGE_JEWELS = 7;
    public static final int STONE = 8;
    public static final int CLOCK = 9;
    public static final int UNIVERSAL_JEWELS = 10;
    public static final int RAINBOW = 11;


    /**
     * In every level class the nType and nStageProperty arrays have equal length, from two entries
     * in Level1 up to five in Level5, and nMaxScore rises by 200 per level, from 1000 to 2000.
     */
    public static class Level1 {
    	public static int nMaxScore = 1000;
    	/**
    	 * new int[2] starts as { 0, 0 }.
    	 */
    	public static int[] nType = new int[2];
    	public static int[] nStageProperty = new int[] { 0, 1 };
    }
    
    public static class Level2 {
    	public static int nMaxScore = 1200;
    	public static int[] nType = new int[] { 0,0,1 };
    	public static int[] nStageProperty = new int[] { 2,2,2 };
    }
    
    public static class Level3 {
    	public static int nMaxScore = 1400;
    	public static int[] nType = new int[] { 0,0,0,1 };
    	public static int[] nStageProperty = new int[] { 3,3,3,3 };
    }
    
    public static class Level4 {
    	public static int nMaxScore = 1600;
    	public static int[] nType = new int[] { 0,0,0,1 };
    	public static int[] nStageProperty = new int[] { 4,4,4,4 };
    }
    
    public static class Level5 {
    	public static int nMaxScore = 1800;
    	public static int[] nType = new int[] { 0,0,0,1,1 };
    	public static int[] nStageProperty = new int[] { 4,4,4,4,4 };
    }
    
    public static class Level6 {
    	public static int nMaxScore = 2000;
    	public static int[] nType = new int[] { 0,1,1,1 };
    	public static int[] nStageProperty = new int[] { 5,5,5,5 };
    }

   


    // boom jewels
    public static final int RED_BOMB = 12;
    public static final int YELLOW_BOMB = 13;
    public static final int GREEN_BOMB = 14;
    public static final int BLUE_BOMB = 15;
    public static final int GRAY_BOMB = 16;
    public static final int PURPLE_BOMB = 17;
    public static final int ORANGE_BOMB = 18;
    
    // the big light jewels
    public static final int RED_BIG_LIGHT = 19;
    public static final int YELLOW_BIG_LIGHT = 20;
    public static final int GREEN_BIG_LIGHT = 21;
    public static final int BLUE_BIG_LIGHT = 22;
    public static final int GRAY_BIG_LIGHT = 23;
    public static final int PURPLE_BIG_LIGHT = 24;
    public static final int ORANGE_BIG_LIGHT = 25;
    
    // the little light jewels
    public static final int RED_LITTLE_LIGHT = 26;
    public static final int YELLOW_LITTLE_LIGHT = 27;
    public static final int GREEN_LITTLE_LIGHT = 28;
    public static final int BLUE_LITTLE_LIGHT = 29;
    public static final int GRAY_LITTLE_LIGHT = 30;
    public static final int PURPLE_LITTLE_LIGHT = 31;
    public static final int ORANGE_LITTLE_LIGHT = 32;

    // the level up message type
    public static final int TIME_OUT = 60;
    public static final int PAUSE = 70;
    public static final int LEVEL_UP = 80;
    public static final int LEVEL_COMPLETE = 90;

    // the time stop message type
    public static final int SUBMIT = 100;
    public static final int START = 110;
    public static final int APPEAR = 120;
    public static final int NOMOVE = 130;
}
