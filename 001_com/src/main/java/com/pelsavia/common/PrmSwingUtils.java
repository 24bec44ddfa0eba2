/*
 * Static Swing helpers that size, border and measure components, sharing no state beyond one
 * padding constant. sizeUniformly first clears each component's size hints to read its natural
 * preferred size, then pins every component to the largest width and height found.
 * setTableColumnWidthByData renders the header and every cell of one column to find the widest
 * preferred width. limitMaximum and limitMinimum copy preferred dimensions onto the chosen axes of
 * the maximum or minimum size.
 */
package com.pelsavia.common;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

public class PrmSwingUtils {
  
  /**
   * Pixels added to the widest rendered header or cell in setTableColumnWidthByData.
   */
  private static final int ROW_WIDTH_PADDING = 5;
  
  /**
   * The titled border is outside and the empty border inside; insetH pads left and right, insetV
   * pads top and bottom.
   */
  public static CompoundBorder createTitledInsetBorder(String title, int insetH, int insetV) {
    return BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(title),
                BorderFactory.createEmptyBorder(insetV, insetH, insetV, insetH));
  }
 
  /**
   * Size the given components uniformly: the largest preferred width and
   * height of the components is used as their Pref, Min and Max size.
   * 
   * @param components the components that are to share the same size.
   */
  public static void sizeUniformly(JComponent... components) {
    Dimension dim;
    int h = 0;
    int w = 0;

    for (JComponent comp : components) {
      // Reset the sizes so that the natural preferred size is computed.
      comp.setMinimumSize(null);
      comp.setMaximumSize(null);
      comp.setPreferredSize(null);
      comp.setFont(comp.getFont());
      
      dim = comp.getPreferredSize();
      if (dim.height > h) {
        h = dim.height;
      }
      if (dim.width > w) {
        w = dim.width;
      }
    }
        
    // Width and height may come from different components, e.g. 80x20 and 60x30 give 80x30 for
    // all.
    dim = new Dimension(w, h);
    for (JComponent comp : components) {
      comp.setMinimumSize(dim);
      comp.setMaximumSize(dim);
      comp.setPreferredSize(dim);
      // setSize applies the size at once instead of waiting for the next layout pass.
      comp.setSize(dim);
    }
  }
  
  public static void setText(JTextComponent comp, String text) {
    comp.setText(text);
    // Moving the caret to 0 shows the start of long text rather than its end.
    comp.setCaretPosition(0);
  }
  
  public static void setTableColumnWidthByData(JTable table, int column) {
    // The cast fails if the table uses a column model that is not a DefaultTableColumnModel.
    DefaultTableColumnModel colModel = (DefaultTableColumnModel) table.getColumnModel();
    TableColumn col = colModel.getColumn(column);
    int width = 0;
    
    // start with the width of the header ...
    TableCellRenderer renderer = col.getHeaderRenderer();
    if (renderer == null) {
      renderer = table.getTableHeader().getDefaultRenderer();
    }
    
    Component comp = renderer.getTableCellRendererComponent(
        table, col.getHeaderValue(), false, false, 0, 0);
    // With no rows, the width is just the header's width plus the padding.
    width = comp.getPreferredSize().width;
    
    // search the rows and keep the maximum width ...
    for (int row=0; row<table.getRowCount(); row++) {
      renderer = table.getCellRenderer(row, column);
      comp = renderer.getTableCellRendererComponent(
          table, table.getValueAt(row, column), false, false, row, column);
      width = Math.max(width, comp.getPreferredSize().width);
    }
    
    // add 5 pixel padding
    width += ROW_WIDTH_PADDING;
    col.setPreferredWidth(width);
  }

  public static void limitMaximum(JComponent comp, boolean horizontal, boolean vertical) {
    Dimension prefDim = comp.getPreferredSize();
    Dimension maxDim = comp.getMaximumSize();
    
    if (horizontal) {
      // Only the chosen axes are pinned to the preferred size; the other axis keeps its current
      // maximum.
      maxDim.width = prefDim.width;
    }
    if (vertical) {
      maxDim.height = prefDim.height;
    }
    
    comp.setMaximumSize(maxDim);
  }
  
  public static void limitMinimum(JComponent comp, boolean horizontal, boolean vertical) {
    Dimension prefDim = comp.getPreferredSize();
    Dimension minDim = comp.getMinimumSize();
    
    if (horizontal) {
      // Only the chosen axes are raised to the preferred size; the other axis keeps its current
      // minimum.
      minDim.width = prefDim.width;
    }
    if (vertical) {
      minDim.height = prefDim.height;
    }
    
    comp.setMinimumSize(minDim);
  }
  
  public static void debugMinMaxPref(JComponent comp) {
    Dimension dim;
    
    System.out.println("Comp: " + comp.toString());
    
    dim = comp.getMinimumSize();
    System.out.println("\tMin: " + dim);
    
    dim = comp.getPreferredSize();
    System.out.println("\tPref: " + dim);
    
    dim = comp.getMaximumSize();
    System.out.println("\tMax: " + dim);
  }
  
}
