package quararix.olap.script;

import java.util.ArrayList;
import java.util.List;

import quararix.olap.query.IAxis;
import quararix.olap.query.ICell;
import quararix.olap.query.IMember;
import quararix.olap.query.IPosition;
import quararix.olap.query.IResult;
import quararix.util.StringUtil;

/**
 * Static helpers over an IResult in which axis 0 holds the column positions and axis 1 holds the
 * row positions.
 */
public final class ScriptHelper
{
    /**
     * It's private to avoid being instantiated. 
     */
    private ScriptHelper()
    {         
    }
    
    /**
     * Get the number of columns.
     */
    public static int getColumnSize(IResult result)
    {
        List<IPosition> columnPositions = getColumnPosition(result);
        // A result without column positions still counts as one column, so this never returns 0.
        // For example, no column axis gives 1 and five positions give 5.
        int columnLength = 1;
        if (columnPositions.size() > 0)
        {
            columnLength = columnPositions.size();
        }
        
        return columnLength;
    }
        
    /**
     * Get the number of rows.
     */
    public static int getRowSize(IResult result)
    {
        List<IPosition> rowPositions = getRowPosition(result);
        // Same rule as getColumnSize: a result without row positions still counts as one row.
        int rowLength = 1;
        if (rowPositions.size() > 0)
        {
            rowLength = rowPositions.size();
        }
        
        return rowLength;
    }
    
    /**
     * Get column positions.
     */
    public static List<IPosition> getColumnPosition(IResult result)
    {
        // Ordinal 0 is the column axis. A result with no axes yields an empty list here.
        return getPositsions(result.getAxes(), 0); 
    }
    
    /**
     * Get rows positions.
     */
    public static List<IPosition> getRowPosition(IResult result)
    {
        return getPositsions(result.getAxes(), 1); 
    }
    
    /**
     * <p>Whether the cell in the result of the specified index place contains
     * all member paths, return true; Otherwise, false.
     * 
	 * <p>
	 * IMPOTANT ATTENTION: 
	 * 
	 * The member paths are absolute paths while the path names are unique names,
	 *  e.g 
	 *     [Cube1].[Measure].[Store Sales]                           
	 *     [Cube2].[Time].[Year]	
	 *     [Cube3].[StandardDim].[Country].[Region]
	 *     
	 * Apparently, "[Cube1].[Measure]", "[Cube2].[Time]" and "[Cube3].[StandardDim]" 
	 * are cube names while "[Store Sales]", "[Country]" are normal names. 
     * 
     * @param result the result to be checked.
     * @param columnIndex the index of columns. 0-based. 
     * @param rowIndex the index of rows. 0-based.
     * @param memberPaths the member paths to be checked.
     * @return true if the cell in the result of the specified index place 
     * contains all member paths, return true; otherwise, false.
     */
    public static boolean isSpecifiedCellPostionContainMemberPath(IResult result, int columnIndex, 
        int rowIndex, String[] memberPaths)
    {
        List<IMember> cellMembers = new ArrayList<IMember>();
        List<IPosition> columnPositions = getColumnPosition(result);
        List<IPosition> rowPositions = getRowPosition(result);
        // An index at or past an axis's size adds no members from that axis instead of failing.
        if (columnIndex < columnPositions.size())
        {
            IPosition columnPos = columnPositions.get(columnIndex);
            for (int i = 0; i < columnPos.getMembers().length; i++)
            {
                cellMembers.add(columnPos.getMembers()[i]);
            }
        }
        if (rowIndex < rowPositions.size())
        {
            IPosition rowPos = rowPositions.get(rowIndex);
            for (int i = 0; i < rowPos.getMembers().length; i++)
            {
                cellMembers.add(rowPos.getMembers()[i]);
            }
        }
        
        // Members of both axes are pooled, so each path may match on either the column position or
        // the row position.
        return isContainAllMemberPaths(memberPaths, cellMembers);
    }
    
    /**
     * <p>Return a list of cells in the given result
     * which contain all the specified member paths.
     * 
	 * <p>
	 * IMPOTANT ATTENTION: 
	 * 
	 * The member paths are absolute paths while the path names are unique names,
	 *  e.g 
	 *     [Cube1].[Measure].[Store Sales]                           
	 *     [Cube2].[Time].[Year]	
	 *     [Cube3].[StandardDim].[Country].[Region]
	 *     
	 * Apparently, "[Cube1].[Measure]", "[Cube2].[Time]" and "[Cube3].[StandardDim]" 
	 * are cube names while "[Store Sales]", "[Country]" are normal names.  
     * 
     * @param result the result to be searched from.
     * @param memberPaths the member paths contained in the cell.
     * @return the cells in the given result which contain all the specified member paths.
     */
    public static List<ICell> getCellsByMemberPath(IResult result, String[] memberPaths)
    {
        List<ICell> cells = new ArrayList<ICell>();
        IAxis[] axes = result.getAxes();
        // With no axes at all, no cells are returned.
        if (axes.length > 0)
        {
            List<IPosition> columnPositions = getPositsions(axes, 0);
            int colPosSize = columnPositions.size();
            List<IPosition> rowPositions = getPositsions(axes, 1);
            int rowPosSize = rowPositions.size();
            int columnIndex = 0;
            int rowIndex = 0;
            // Cells are read in row-major order, with the column index cycling fastest. With 3
            // columns and 2 rows, cells 0..5 map to (c0,r0), (c1,r0), (c2,r0), (c0,r1), (c1,r1),
            // (c2,r1).
            for (ICell cell: result.getCells())
            {
                List<IMember> cellMembers = new ArrayList<IMember>();
                // If axes exist but the column axis has no positions, the first cell reaches the
                // else branch and a RuntimeException is thrown.
                if (colPosSize > 0)
                {
                    IPosition colPos = columnPositions.get(columnIndex);
                    for (IMember cellMember: colPos.getMembers())
                    {
                        cellMembers.add(cellMember);
                    }
                    columnIndex = (columnIndex + 1) % colPosSize;
                    
                    if (rowPosSize > 0)
                    {
                        IPosition rowPos = rowPositions.get(rowIndex);
                        for (IMember cellMember: rowPos.getMembers())
                        {
                            cellMembers.add(cellMember);
                        }
                        // The row index advances only when the column index has wrapped back to 0,
                        // that is, after the last cell of a row. Both indexes wrap, so any cells
                        // beyond columns times rows start again at row 0.
                        if (columnIndex == 0)
                        {
                            rowIndex = (rowIndex + 1) % rowPosSize;
                        }
                    }
                    
                    if (isContainAllMemberPaths(memberPaths, cellMembers))
                    {
                        cells.add(cell);
                    }                    
                }
                else
                {
                    //TODO: it's impossible to get here.
                    throw new RuntimeException("TODO: it's impossible to get here.");
                }
            }
        }
        
        return cells;
    }
    
    /**
     * Whether the cell contains all the specified member paths.
     */
    private static boolean isContainAllMemberPaths(String[] memberPaths, List<IMember> cellMembers)
    {
        // An empty memberPaths array matches any member list, so every cell qualifies.
        for (String memberPath: memberPaths)
        {
            if (!isContainMemberPath(memberPath, cellMembers))
            {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Whether the cell contains the specified member paths.
     */
    private static boolean isContainMemberPath(String memberPath, List<IMember> cellMembers)
    {
        for (IMember member: cellMembers)
        {
            // A path must equal a member's unique name as a whole. A prefix such as a cube name
            // alone does not match.
            if (StringUtil.equals(member.getUniqueName(), memberPath))
            {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Get a list of all the positions on the given axis.
     */
    private static List<IPosition> getPositsions(IAxis[] axes, int axisOrdinal)
    {
        List<IPosition> positions = new ArrayList<IPosition>(); 
        // An ordinal past the number of axes gives an empty list rather than an exception.
        if (axisOrdinal < axes.length)
        {
            IAxis axis = axes[axisOrdinal];
            positions.addAll(axis.getPositions());          
        }
        
        return positions;
    }
}
