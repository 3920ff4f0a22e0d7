package quararix.olap.util;

/**
 * <p>OLAP data source type.
 * 
 */
public enum OlapDataSourceType
{
    
    /** Microsoft SQL Server */
    MSSQL, 
    
    /** Microsoft SQL Server 2005 */
    MSSQL2005,
    
    /** Essbase */
    ESSBASE,
    
    /** Essbase 9 */
    ESSBASE9, 
    
    /** Mondrian */
    MONDRIAN,
    
    /** SAP */
    SAP,
    
    /** Cubing Services mode */
    CUBINGSERVICES,
    
    /** Palo mode */
    PALO,
    
    /** KyligenceCube mode */
    KYLIGENCE;   
}
