/*
 * Orders and filters in-memory entities. Two helpers copy a map's entities into a new list sorted
 * by sort number or by title, and the title sort also renumbers the sort numbers.
 * filterMobytsArray tests each entity against a request's filters and forms through the shared
 * content accessor. It repoints that accessor's relative accessor at each entity in turn, so
 * "./<field>" paths resolve on that entity, and then applies the request's sort keys. The accessor
 * is left pointing at the last entity it visited.
 */
package com.zenravel.client.android.mobyk.services.mobyts;

import com.zenravel.client.android.mobyk.enums.Operator;
import com.zenravel.client.android.mobyk.facade.accessor.EntityContentAccessorFacade;
import com.zenravel.client.android.mobyk.object.action.filter.FilterActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.FilterValueVo;
import com.zenravel.client.android.mobyk.object.action.filter.FormActionVo;
import com.zenravel.client.android.mobyk.object.action.filter.SortActionVo;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.entity.RequestParamsVo;
import com.zenravel.client.android.mobyk.utils.ObjectConverterUtils;
import com.zenravel.plugin.condition.OperationFactory;
import com.zenravel.plugin.condition.operation.IConditionOperation;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class MobytsHelper {

    /**
     * Sorts by ascending sortNum into a new list; the map itself is not reordered.
     */
    public static List<IEntity> castToSortedList(Map<String, IEntity> mobyts) {
        List<IEntity> entities = new ArrayList<IEntity>(mobyts.values());

        Collections.sort(entities, new Comparator<IEntity>() {
            @Override
            public int compare(IEntity lhs, IEntity rhs) {
                return Integer.compare(lhs.getSortNum(), rhs.getSortNum());
            }
        });
        return entities;
    }

    public static List<IEntity> sortByTitle(Map<String, IEntity> mobyts) {
        List<IEntity> mobytList = new ArrayList<IEntity>(mobyts.values());
        Collections.sort(mobytList, new Comparator<IEntity>() {

            @Override
            public int compare(IEntity lhs, IEntity rhs) {
                // Entities built in the app (createItem) have no title: they come first, in order.
                return String.valueOf(lhs.getTitle() != null ? lhs.getTitle() : "").compareTo(rhs.getTitle() != null ? rhs.getTitle() : "");
            }
        });
        // Sort numbers are rewritten 0, 1, 2... in title order, so a later castToSortedList or
        // filterMobytsArray keeps this order. The entities themselves are changed.
        int cpt = 0;
        for (IEntity mobyt : mobytList) {
            mobyt.setSortNum(cpt++);
        }
        return mobytList;
    }

    public static List<IEntity> filterMobytsArray(Collection<IEntity> mobyts, final RequestParamsVo requestParams, final IContentAccessor contentAccess) {
        // first order the array by sort num
        List<IEntity> finalMobyts = new ArrayList<IEntity>(mobyts);
        // Sorting by sortNum first matters because Collections.sort is stable, so entities that
        // tie on every request sort key below keep this order.
        Collections.sort(finalMobyts, new Comparator<IEntity>() {

            @Override
            public int compare(IEntity lhs, IEntity rhs) {
                return Integer.compare(lhs.getSortNum(), rhs.getSortNum());
            }
        });
        PathParser pathParser = new PathParser(contentAccess);
        List<IEntity> resultEntities = new ArrayList<IEntity>();

        for (IEntity e : finalMobyts) {
            // This must come before any parsing, because "./" paths in the conditions read from
            // the entity set here.
            contentAccess.setRelativeAccessor(new EntityContentAccessorFacade(e));

            boolean filterOk = true;
            boolean formOk = true;

            // Filters are ANDed, so any filter returning false rejects the entity. A null result
            // does not reject, and an operator the factory cannot build (null op) is ignored. For
            // example, with two filters where one is false, filterOk becomes false and the entity
            // is dropped.
            if (requestParams.getRequest().getFilters() != null)
                for (FilterActionVo filter : requestParams.getRequest().getFilters()) {
                    IConditionOperation op = OperationFactory.makeOperation(Operator.getOperator(filter.getOpe()), null);
                    if (op != null) {
                        List<Object> operands = new ArrayList<Object>();
                        // Operands come in this order: the entity's field value, then value1's
                        // path and radius path only when they resolve to non-null, then value2's
                        // path, which is added even if it resolves to null.
                        operands.add(pathParser.parse("./" + filter.getFieldEntity()));
                        FilterValueVo value1 = filter.getValue1();
                        if (value1.getValuePath() != null) {
                            Object tempOperand = pathParser.parseContentPath(value1.getValuePath());
                            if (tempOperand != null) {
                                operands.add(tempOperand);
                            }
                        }
                        if (value1.getRadiusPath() != null) {
                            Object tempOperand = pathParser.parseContentPath(value1.getRadiusPath());
                            if (tempOperand != null) {
                                operands.add(tempOperand);
                            }
                        }
                        FilterValueVo value2 = filter.getValue2();
                        if (value2 != null && value2.getValuePath() != null) {
                            operands.add(pathParser.parseContentPath(value2.getValuePath()));
                        }
                        Boolean resultCondition = op.isTrue(contentAccess, operands);
                        if (resultCondition != null && !resultCondition) {
                            filterOk = false;
                        }
                    }
                }
            if (requestParams.getRequest().getForms() != null) {
                for (FormActionVo form : requestParams.getRequest().getForms()) {
                    IConditionOperation op = OperationFactory.makeOperation(Operator.getOperator(form.getOpe()), null);
                    if (op != null) {
                        // Within one form the fields in getFilterArray are ORed, so one matching
                        // field is enough; forms are then ANDed. For example, filter array [3, 5]
                        // with an equality operator and value "x" keeps the entity when field 3 or
                        // field 5 equals "x". An empty filter array never sets formFilterOk, so
                        // the entity is dropped.
                        boolean formFilterOk = false;
                        for (int filterFieldId : form.getFilterArray()) {
                            List<Object> operands = new ArrayList<Object>();
                            operands.add(pathParser.parse("./" + filterFieldId));
                            // Operands are the field value followed by every element of
                            // form.values, or by the single form.value when values is null. A
                            // JSONException on one element just skips that element.
                            if (form.values != null)
                                for (int i = 0; i < form.values.length(); i++)
                                    try {
                                        operands.add(form.values.get(i));
                                    } catch (JSONException e1) {
                                        e1.printStackTrace();
                                    }
                            else
                                operands.add(form.value);

                            Boolean resultCondition = op.isTrue(contentAccess, operands);
                            if (resultCondition != null && resultCondition) {
                                formFilterOk = true;
                            }
                        }
                        if (!formFilterOk) {
                            formOk = false;
                        }
                    }
                }
            }
            if (filterOk && formOk) {
                resultEntities.add(e);
            }
        }
        // if there is some sorting
        if (requestParams.getRequest().getSorts() != null && requestParams.getRequest().getSorts().size() > 0)
            Collections.sort(resultEntities, new Comparator<IEntity>() {

                @Override
                public int compare(IEntity lhs, IEntity rhs) {
                    // Sort keys are tried in order, and the first key giving a non-zero comparison
                    // decides.
                    for (SortActionVo sort : requestParams.getRequest().getSorts()) {
                        int result = 0;
                        PathParser pathParser = new PathParser(contentAccess);
                        // Each side is resolved by repointing the shared accessor, so lhs must be
                        // read before the accessor is switched to rhs.
                        contentAccess.setRelativeAccessor(new EntityContentAccessorFacade(lhs));
                        Object lhsValue = pathParser.parse("./" + sort.getFieldEntity());
                        contentAccess.setRelativeAccessor(new EntityContentAccessorFacade(rhs));
                        Object rhsValue = pathParser.parse("./" + sort.getFieldEntity());
                        // Only the left value is checked for date type; the right value is then
                        // cast to a date as well.
                        if (ObjectConverterUtils.checkIsDate(lhsValue)) {
                            Date dateLhs = ObjectConverterUtils.castToDate(lhsValue);
                            Date dateRhs = ObjectConverterUtils.castToDate(rhsValue);
                            if (dateLhs != null && dateRhs != null) {
                                result = dateLhs.compareTo(dateRhs);
                            } else if (dateLhs != null || dateRhs != null) {
                                // A missing value compares below a present one before the
                                // direction is applied.
                                result = dateLhs == null ? -1 : 1;
                            }

                            if (result != 0) {
                                return result * (sort.getDirection() == 0 ? -1 : sort.getDirection());
                            }

                        } else {
                            String lhsStr = ObjectConverterUtils.castToString(lhsValue);
                            String rhsStr = ObjectConverterUtils.castToString(rhsValue);
                            if (lhsStr != null && rhsStr != null) {
                                result = lhsStr.compareTo(rhsStr);
                            } else if (lhsStr != null || rhsStr != null) {
                                result = lhsStr == null ? -1 : 1;
                            }
                        }
                        if (result != 0) {
                            // Direction multiplies the natural order: 1 keeps ascending, -1
                            // reverses it, and 0 is treated as -1. For example, "a" vs "b" gives
                            // -1, and with direction 0 the result becomes 1, so "b" sorts first.
                            return result * (sort.getDirection() == 0 ? -1 : sort.getDirection());
                        }
                    }
                    return 0;
                }
            });

        return resultEntities;
    }

}
