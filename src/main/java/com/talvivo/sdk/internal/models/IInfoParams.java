package com.talvivo.sdk.internal.models;

import java.util.List;

/**
 * Labels of a list field.
 */
public interface IInfoParams {
    /** Label of the list id, "" when unknown. */
    String getListTr(long id);

    /** Labels of the ids written as "[2, 5]", joined with ", ". */
    String getListMultipleTr(String ids);

    /** Labels of the list, in the order of its ids. */
    List<String> getListLabels();
}
