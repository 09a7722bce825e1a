/*
 * Holds the options of one plotting or statistics request as public, mutable fields, alongside
 * string constants for JSON keys, chart kinds and the two dialect names. Fields start with a
 * default where the declaration gives one and are null otherwise, so code reading any boxed field
 * must allow for null. equals compares the fields one by one, and hashCode mixes a subset of those
 * same fields. Because every hashed field is also compared, equal instances always get the same
 * hash, which lets instances act as keys in hash-based collections.
 */
package com.h2o;

import java.util.List;

public
class Parameters
{
    /**
     * Dialect names as plain strings; json_dialect holds a free String and is not checked against
     * them here.
     */
    static public final String VIRGO = "Virgo";
    static public final String VEGA = "Vega";

    /**
     * Key strings; several match the name of a public field below, such as JSON_URI and uri,
     * JSON_STATS and stats, or JSON_DATA and data, so renaming one side loses that match.
     */
    static public final String JSON_DATA = "data";
    static public final String JSON_RECTANGULAR = "rectangular";
    static public final String JSON_SYMMETRIC = "symmetric";
    static public final String JSON_URI = "uri";
    static public final String JSON_STATS = "stats";

    static public final String JSON_SCALES = "scales";

    static public final String JSON_VARIABLE_NAME = "variable_name";
    static public final String JSON_VARIABLE_NAMES = "variable_names";
    static public final String JSON_X_VARIABLE_NAME = "x_variable_name";
    static public final String JSON_Y_VARIABLE_NAME = "y_variable_name";
    static public final String JSON_SORT_VARIABLE_NAME = "sort_variable_name";
    static public final String JSON_COUNT_VARIABLE_NAME = "count_variable_name";

    /**
     * Chart-kind names; JSON_NUMBER_OF_BARS and JSON_NUMBER_OF_COMPONENTS sit in this group yet
     * spell the names of the fields number_of_bars and number_of_components.
     */
    static public final String JSON_AUTOVIZ = "autoviz";
    static public final String JSON_PIE_CHART = "pie_chart";
    static public final String JSON_BAR_CHART = "bar_chart";
    static public final String JSON_HISTOGRAM = "histogram";
    static public final String JSON_BOXPLOT = "boxplot";
    static public final String JSON_SCATTERPLOT = "scatterplot";
    static public final String JSON_DOTPLOT = "dotplot";
    static public final String JSON_SCATTERPLOT_MATRIX = "scatterplot_matrix";
    static public final String JSON_PARALLELCOORDINATES_PLOT = "parallel_coordinates_plot";
    static public final String JSON_PRINCIPAL_COMPONENTS_PLOT = "principal_components_plot";
    static public final String JSON_LINEAR_REGRESSION = "linear_regression";
    static public final String JSON_LOESS_REGRESSION = "loess_regression";
    static public final String JSON_NUMBER_OF_BARS = "number_of_bars";
    static public final String JSON_NUMBER_OF_COMPONENTS = "number_of_components";
    static public final String JSON_OUTLIERS = "outliers";
    static public final String JSON_HEATMAP = "heatmap";
    static public final String JSON_TABLE_PLOT = "table_plot";

    /**
     * These values are capitalised, unlike the others, and String.equals is case-sensitive, so any
     * lookup using them must keep that case.
     */
    static public final String JSON_PEARSON = "Pearson";
    static public final String JSON_SPEARMAN = "Spearman";
    static public final String JSON_COVARIANCE = "Covariance";
    static public final String JSON_PRE = "PRE";

    static public final String JSON_NETWORK = "network";

    static public final String JSON_SERIES_PLOT = "series_plot";
    static public final String JSON_ACF = "acf";
    static public final String JSON_PACF = "pacf";
    static public final String JSON_CCF = "ccf";

    static public final String JSON_DISTRIBUTION_PLOT = "distribution_plot";
    static public final String JSON_PROBABILITY_PLOT = "probability_plot";
    static public final String JSON_QUANTILE_PLOT = "quantile_plot";
    static public final String JSON_NORMAL = "normal";
    static public final String JSON_UNIFORM = "uniform";

    static public final String JSON_GRAPHIC = "graphic";
    static public final String JSON_PARAMETERS = "parameters";

    static public final String JSON_ID = "id";
    static public final String JSON_NAME = "name";
    static public final String JSON_SOURCE = "source";
    static public final String JSON_TARGET = "target";
    static public final String JSON_WEIGHT = "weight";

    static public final String JSON_UNUSUAL = "unusual";
    static public final String JSON_CORRELATED = "correlated";
    static public final String JSON_SKEWED = "skewed";
    static public final String JSON_GAPS = "gaps";
    static public final String JSON_TRANSFORMATIONS = "transformations";
    static public final String JSON_RECOMMENDATIONS = "recommendations";
    static public final String JSON_UNBALANCED = "unbalanced";
    static public final String JSON_ZEROS = "zeros";
    static public final String JSON_MISSING = "missing";
    static public final String JSON_SPIKES = "spikes";

    static public final String JSON_DISPARATE = "disparate";
    static public final String JSON_HETEROSCEDASTIC = "heteroscedastic";
    static public final String JSON_NO_GROUP_VARIABLE = "no_group_variable";

    /**
     * Mark kinds; the mark field defaults to null rather than to one of these.
     */
    static public final String JSON_POINT = "point";
    static public final String JSON_BAR = "bar";
    static public final String JSON_LINE = "line";

    public String graphic;
    public String uri;
    public String stats;

    /**
     * Lists are compared with List.equals, so element order and element equality both count, and a
     * null list differs from an empty one.
     */
    public List<String> variable_names;
    public List<String> y_variable_names;

    public String variable_name;

    public String x_variable_name;
    public String y_variable_name;

    public String sort_variable_name;
    public String group_variable_name;
    public String count_variable_name;
    public String histogram;
    public String scatterplot;

    public String json_dialect;
    public String subtype;
    public String distribution;

    public String matrix_type;
    /**
     * transformation starts as the string none, not null, so a null check alone will not find an
     * unset transformation.
     */
    public String transformation = "none";
    public String mark = null;

    public Integer maximum_number_of_plots = 10;
    public Integer number_of_components = 2;
    public Integer digits = 2;
    /**
     * Boxed Integer fields can also be set to null; equals then treats two nulls as equal, and
     * hashCode hashes null as 0.
     */
    public Integer number_of_bars = -1;

    public Double bandwidth;
    /**
     * Double.equals compares bit patterns, so in equals a NaN alpha or bandwidth matches another
     * NaN, while 0.0 and -0.0 differ.
     */
    public Double alpha = 0.01;
    public Double data_min;
    public Double data_max;
    public Integer number_of_ticks = 0;

    /**
     * Boolean flags default to false but, being boxed, can be null, which equals counts as
     * different from false.
     */
    public Boolean data = false;
    public Boolean normalize = false;
    public Boolean permute = false;
    public Boolean missing = false;

    public Boolean sort = false;
    public Boolean transpose = false;
    /**
     * cluster is neither compared in equals nor hashed, so two instances that differ only in
     * cluster are equal.
     */
    public Boolean cluster = false;

    /**
     * Returns true only when o has exactly the class Parameters, not a subclass, and every
     * compared field matches, with two nulls counting as a match; it returns false at the first
     * field that differs.
     */
    @Override
    public boolean equals( Object o )
    {
        if( this == o )
        {
            return true;
        }
        // Using getClass rather than instanceof keeps equals symmetric between this class and any
        // subclass.
        if( o == null || getClass() != o.getClass() )
        {
            return false;
        }

        Parameters that = (Parameters) o;

        // Each test has the same shape: if this field is non-null, use its equals; otherwise
        // require the other field to be null. For example, a null graphic against that.graphic set
        // to bar returns false, while two nulls move on to the next field.
        if( variable_names != null ? !variable_names.equals( that.variable_names ) : that.variable_names != null )
        {
            return false;
        }
        if( graphic != null ?
                !graphic.equals( that.graphic ) :
                that.graphic != null )
        {
            return false;
        }
        if( uri != null ? !uri.equals( that.uri ) : that.uri != null )
        {
            return false;
        }
        if( stats != null ? !stats.equals( that.stats ) : that.stats != null )
        {
            return false;
        }
        if( variable_name != null ? !variable_name.equals( that.variable_name ) : that.variable_name != null )
        {
            return false;
        }
        if( x_variable_name != null ? !x_variable_name.equals( that.x_variable_name ) : that.x_variable_name != null )
        {
            return false;
        }
        if( y_variable_name != null ? !y_variable_name.equals( that.y_variable_name ) : that.y_variable_name != null )
        {
            return false;
        }
        if( y_variable_names != null ? !y_variable_names.equals( that.y_variable_names ) : that.y_variable_names != null )
        {
            return false;
        }
        if( sort_variable_name != null ? !sort_variable_name.equals( that.sort_variable_name ) : that.sort_variable_name != null )
        {
            return false;
        }
        if( group_variable_name != null ? !group_variable_name.equals( that.group_variable_name ) : that.group_variable_name != null )
        {
            return false;
        }
        if( count_variable_name != null ? !count_variable_name.equals( that.count_variable_name ) : that.count_variable_name != null )
        {
            return false;
        }
        if( histogram != null ? !histogram.equals( that.histogram ) : that.histogram != null )
        {
            return false;
        }
        if( scatterplot != null ? !scatterplot.equals( that.scatterplot ) : that.scatterplot != null )
        {
            return false;
        }
        if( json_dialect != null ? !json_dialect.equals( that.json_dialect ) : that.json_dialect != null )
        {
            return false;
        }
        if( subtype != null ? !subtype.equals( that.subtype ) : that.subtype != null )
        {
            return false;
        }
        if( distribution != null ? !distribution.equals( that.distribution ) : that.distribution != null )
        {
            return false;
        }
        if( matrix_type != null ? !matrix_type.equals( that.matrix_type ) : that.matrix_type != null )
        {
            return false;
        }
        if( maximum_number_of_plots != null ? !maximum_number_of_plots.equals( that.maximum_number_of_plots ) : that.maximum_number_of_plots != null )
        {
            return false;
        }
        if( number_of_components != null ? !number_of_components.equals( that.number_of_components ) : that.number_of_components != null )
        {
            return false;
        }
        if( transformation != null ? !transformation.equals( that.transformation ) : that.transformation != null )
        {
            return false;
        }
        if( mark != null ? !mark.equals( that.mark ) : that.mark != null )
        {
            return false;
        }
        if( digits != null ? !digits.equals( that.digits ) : that.digits != null )
        {
            return false;
        }
        if( number_of_bars != null ? !number_of_bars.equals( that.number_of_bars ) : that.number_of_bars != null )
        {
            return false;
        }
        if( bandwidth != null ? !bandwidth.equals( that.bandwidth ) : that.bandwidth != null )
        {
            return false;
        }
        if( alpha != null ? !alpha.equals( that.alpha ) : that.alpha != null )
        {
            return false;
        }
        if( data_min != null ? !data_min.equals( that.data_min ) : that.data_min != null )
        {
            return false;
        }
        if( data_max != null ? !data_max.equals( that.data_max ) : that.data_max != null )
        {
            return false;
        }
        if( number_of_ticks != null ? !number_of_ticks.equals( that.number_of_ticks ) : that.number_of_ticks != null )
        {
            return false;
        }
        if( data != null ? !data.equals( that.data ) : that.data != null )
        {
            return false;
        }
        if( normalize != null ? !normalize.equals( that.normalize ) : that.normalize != null )
        {
            return false;
        }
        if( permute != null ? !permute.equals( that.permute ) : that.permute != null )
        {
            return false;
        }
        if( missing != null ? !missing.equals( that.missing ) : that.missing != null )
        {
            return false;
        }
        if( transpose != null ? !transpose.equals( that.transpose ) : that.transpose != null )
        {
            return false;
        }
        // sort is the last field compared, so its result is returned directly instead of falling
        // through to a final return true.
        return sort != null ? sort.equals( that.sort ) : that.sort == null;

    }

    /**
     * Folds each field's hash into result as result = 31 * result + h, where h is 0 for null, in a
     * fixed field order; int overflow wraps silently. The fields are mutable, so changing one
     * after the instance is stored in a HashMap or HashSet leaves it under a stale hash.
     */
    @Override
    public int hashCode()
    {
        // Example: a null variable_names gives 0; a graphic of a, hash 97, then gives 31 * 0 + 97
        // = 97; a null uri then gives 31 * 97 + 0 = 3007.
        int result = variable_names != null ? variable_names.hashCode() : 0;
        result = 31 * result + (graphic != null ? graphic.hashCode() : 0);
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        result = 31 * result + (stats != null ? stats.hashCode() : 0);
        result = 31 * result + (variable_name != null ? variable_name.hashCode() : 0);
        result = 31 * result + (x_variable_name != null ? x_variable_name.hashCode() : 0);
        result = 31 * result + (y_variable_name != null ? y_variable_name.hashCode() : 0);
        result = 31 * result + (y_variable_names != null ? y_variable_names.hashCode() : 0);
        result = 31 * result + (sort_variable_name != null ? sort_variable_name.hashCode() : 0);
        result = 31 * result + (group_variable_name != null ? group_variable_name.hashCode() : 0);
        result = 31 * result + (count_variable_name != null ? count_variable_name.hashCode() : 0);
        result = 31 * result + (histogram != null ? histogram.hashCode() : 0);
        result = 31 * result + (scatterplot != null ? scatterplot.hashCode() : 0);
        result = 31 * result + (json_dialect != null ? json_dialect.hashCode() : 0);
        result = 31 * result + (subtype != null ? subtype.hashCode() : 0);
        result = 31 * result + (distribution != null ? distribution.hashCode() : 0);
        result = 31 * result + (transformation != null ? transformation.hashCode() : 0);
        result = 31 * result + (mark != null ? mark.hashCode() : 0);
        result = 31 * result + (matrix_type != null ? matrix_type.hashCode() : 0);
        result = 31 * result + (maximum_number_of_plots != null ? maximum_number_of_plots.hashCode() : 0);
        result = 31 * result + (number_of_components != null ? number_of_components.hashCode() : 0);
        result = 31 * result + (digits != null ? digits.hashCode() : 0);
        // transpose has no line here although equals compares it; leaving a field out still keeps
        // the contract, because equal instances agree on every field that is hashed.
        result = 31 * result + (number_of_bars != null ? number_of_bars.hashCode() : 0);
        result = 31 * result + (bandwidth != null ? bandwidth.hashCode() : 0);
        result = 31 * result + (alpha != null ? alpha.hashCode() : 0);
        result = 31 * result + (data_min != null ? data_min.hashCode() : 0);
        result = 31 * result + (data_max != null ? data_max.hashCode() : 0);
        result = 31 * result + (number_of_ticks != null ? number_of_ticks.hashCode() : 0);
        result = 31 * result + (data != null ? data.hashCode() : 0);
        result = 31 * result + (normalize != null ? normalize.hashCode() : 0);
        result = 31 * result + (permute != null ? permute.hashCode() : 0);
        result = 31 * result + (missing != null ? missing.hashCode() : 0);
        result = 31 * result + (sort != null ? sort.hashCode() : 0);
        // With every field null, result stays 0, but the declared defaults make that state
        // reachable only by setting those fields to null.
        return result;
    }
}
