/*
 * Schema rowset codes numbered consecutively from 0 to 39, with -1 for a provider-specific schema.
 */
package com.obtenex.ado.enum_;

/**
 * Indicates schema types.
 * 指示架构类型。
 */
public interface Schema {
    int ProviderSpecific = -1;
    int Asserts = 0;
    int Catalogs = 1;
    int CharacterSets = 2;
    int Collations = 3;
    int Columns = 4;
    int CheckConstraints = 5;
    int ConstraintColumnUsage = 6;
    int ConstraintTableUsage = 7;
    int KeyColumnUsage = 8;
    /**
     * ReferentialContraints and ReferentialConstraints both equal 9, so a switch over these codes
     * cannot use both as case labels, since Java rejects duplicate case values.
     */
    int ReferentialContraints = 9;//除非兼容性，否则使用ReferentialConstraints
    int ReferentialConstraints = 9;
    int TableConstraints = 10;
    int ColumnsDomainUsage = 11;
    int Indexes = 12;
    int ColumnPrivileges = 13;
    int TablePrivileges = 14;
    int UsagePrivileges = 15;
    int Procedures = 16;
    int Schemata = 17;
    int SQLLanguages = 18;
    int Statistics = 19;
    int Tables = 20;
    int Translations = 21;
    int ProviderTypes = 22;
    int Views = 23;  //返回的数据库中的关联视图的信息的架构行集。
    int ViewColumnUsage = 24; //返回列中的视图中定义的列的架构行集。
    int ViewTableUsage = 25; //返回视图所依赖的表的架构行集。
    int ProcedureParameters = 26;
    int ForeignKeys = 27;
    int PrimaryKeys = 28;//行集的架构返回的信息已在表中定义的主键。
    int ProcedureColumns = 29; //行集架构回列说明的信息关于提供者的结果集的存在。
    int DBInfoKeywords = 30; //返回的行集架构列表的关键词清单由提供者的数据源。
    int DBInfoLiterals = 31;
    /**
     * Codes 32 to 38 cover cube structure: cubes, dimensions, hierarchies, levels, measures,
     * properties and members.
     */
    int Cubes = 32;// 返回多维数据集定义的信息。
    int Dimensions = 33; //返回多维数据集尺寸的定义信息。
    int Hierarchies = 34; //返回每个维度的层次结构的定义信息。
    int Levels = 35;
    int Measures = 36;
    int Properties = 37;
    int Members = 38;
    int Trustees = 39;
}
