package com.belvevex.ega.childwatch.wheel;

/**
 * 数组 数据
 *
 */
public class LocaWheelAdapter<T> implements WheelAdapter {


    /** The default item length */
    public static final int DEFAULT_LENGTH = -1;

  private String format;

  
  // Values
  private T[] items;
  
  // Default length
  private int length;
  
  /**
   * Constructor 
   * @param items the wheel items
   * @param length the max item length
   */
  public LocaWheelAdapter(T[] items, int length) {
    this.items = items;
    this.length = length;
  }
  
  /**
   * Constructor
   * @param items the wheel items
   */
  public LocaWheelAdapter(T[] items) {
    this.items = items;
    this.length = length;
  }
  
  @Override
  public String getItem(int index) {
    if (index >= 0 && index < items.length) {
      return items[index].toString();
    }
    return null;
  }

  @Override
  public int getItemsCount() {
    return items.length;
  }
  
  @Override
  public int getMaximumLength() {
    return length;
  }
}
