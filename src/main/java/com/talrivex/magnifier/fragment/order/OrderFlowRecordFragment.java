/*
 * Shows the fund flow entries of one order as a vertical list. newInstance packs the order id,
 * fund type, deduction type and title visibility into the arguments, and initArguments unpacks
 * them. onCreateView builds the title bar and a RecyclerView with an empty FlowAdapter, then
 * starts the network request. A successful response replaces the adapter's list in one step. Each
 * row shows a signed dollar amount, the remark, the time, and a marker that only fee-deduction
 * rows of deduction type 2 display.
 */
package com.talrivex.magnifier.fragment.order;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.talrivex.magnifier.R;
import com.talrivex.magnifier.fragment.BaseFragment;
import com.talrivex.magnifier.model.newmodel.ListResponse;
import com.talrivex.magnifier.model.order.OrderFlow;
import com.talrivex.magnifier.widget.TitleBar;

import java.util.List;

import unnamed.ApiUrls;
import unnamed.DisplayUtils;
import unnamed.ErrorHandler;
import unnamed.ListUtils;
import unnamed.MoneyFormatter;
import unnamed.RequestBuilder;

public class OrderFlowRecordFragment extends BaseFragment {

    private String orderId;
    /**
     * Sent unchanged as the fundType request parameter.
     */
    private int fundType;// 资金类型
    private boolean hasTitle;
    /**
     * Only the value 2 has an effect: it enables the per-row marker in onBindViewHolder.
     */
    private int deductionType;
    private FlowAdapter adapter;

    /**
     * These keys must match the ones read in initArguments, where missing keys fall back to 0, 0
     * and true.
     */
    public static OrderFlowRecordFragment newInstance(String orderId, int fundType, int deductionType, boolean hasTitle) {
        OrderFlowRecordFragment fragment = new OrderFlowRecordFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id", orderId);
        bundle.putInt("fund_type", fundType);
        bundle.putBoolean("has_title", hasTitle);
        bundle.putInt("deductionType", deductionType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initArguments(Bundle args) {
        super.initArguments(args);
        this.orderId = args.getString("order_id");
        this.fundType = args.getInt("fund_type", 0);
        // An absent flag defaults to true, so the title bar shows unless a caller turns it off.
        this.hasTitle = args.getBoolean("has_title", true);
        this.deductionType = args.getInt("deductionType", 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_order_flow, container, false);
        final TitleBar titleBar = (TitleBar) root.findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.flow_record);
        titleBar.setOnBackPressedListener(new TitleBar.OnBackPressedListener() {
            @Override
            public void onBackPressed(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });
        // The back listener is attached either way; hiding the bar only removes it from the
        // layout.
        titleBar.setVisibility(hasTitle ? View.VISIBLE : View.GONE);

        final RecyclerView recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.background_main));

        // The cast truncates dpToPx's result to whole pixels, and the padding is applied
        // horizontally only.
        final int padding = (int) DisplayUtils.dpToPx(10);   // 10dp
        recyclerView.setPadding(padding, 0, padding, 0);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter starts with a null list until the response arrives. It is kept in a field so
        // the response listener can update it.
        recyclerView.setAdapter(adapter = new FlowAdapter(null));

        final DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), layoutManager.getOrientation());
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.list_divider));
        recyclerView.addItemDecoration(itemDecoration);

        this.loadFlowList();
        return root;
    }

    private void loadFlowList() {
        // The anonymous TypeToken subclass preserves ListResponse<OrderFlow>, which erasure would
        // drop from a plain class literal, so the body can be parsed into typed entries. Failures
        // go to ErrorHandler, and the request is sent under this fragment's request tag.
        new RequestBuilder()
                .url(ApiUrls.buildUrl("/lt-interface/api/fund/orderFollowList"))
                .put("orderId", orderId)
                .put("fundType", fundType)
                .put("flowType", "order")
                .type(new TypeToken<ListResponse<OrderFlow>>() {
                }.getType())
                .errorListener(new ErrorHandler())
                .listener(new Response.Listener<ListResponse<OrderFlow>>() {
                    @Override
                    public void onResponse(ListResponse<OrderFlow> response) {
                        // An unsuccessful response leaves the current list and screen unchanged.
                        if (response.isSuccess()) {
                            adapter.updateFlows(response.getData());
                        }
                    }
                })
                .build().send(getRequestTag());
    }

    /**
     * The fields are package-private because the generated binding class assigns them directly.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.tv_time)
        TextView tvTime;
        @BindView(R.id.tv_marker)
        TextView tvMarker;
        @BindView(R.id.is_visiable_red)
        TextView isVisiableRed;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    class FlowAdapter extends RecyclerView.Adapter {

        private List<OrderFlow> flows;

        public FlowAdapter(List<OrderFlow> flows) {
            this.flows = flows;
        }

        /**
         * Swaps in the given list reference and redraws every row; there are no per-item change
         * notifications.
         */
        public void updateFlows(List<OrderFlow> flows) {
            this.flows = flows;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_flow, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final ViewHolder vh = (ViewHolder) holder;
            final OrderFlow flow = this.getFlow(position);
            // Sign and magnitude are handled separately: the sign goes before the dollar symbol
            // and formatAmount gets the absolute value. For example, -12.5 becomes '-$' plus
            // formatAmount(12.5) in green, while 0 gets no sign and is drawn red.
            String symbol = flow.amount < 0 ? "-" : "";

            final int color = flow.amount >= 0 ?
                    ContextCompat.getColor(getContext(), R.color.red_color_text)
                    : ContextCompat.getColor(getContext(), R.color.green_color_text);
            vh.tvAmount.setTextColor(color);

            vh.tvAmount.setText(symbol + "$" + MoneyFormatter.formatAmount(Math.abs(flow.amount)));

            vh.tvMarker.setText(flow.remark);
            vh.tvTime.setText(flow.getDateShow());

            // remark must be non-null, since contains is called on it. The marker is set to GONE
            // explicitly in the other case so that recycled rows do not keep it.
            if (flow.remark.contains("手续费扣除") && deductionType == 2) {
                vh.isVisiableRed.setVisibility(View.VISIBLE);
            } else {
                vh.isVisiableRed.setVisibility(View.GONE);
            }
        }

        public OrderFlow getFlow(int position) {
            return flows.get(position);
        }

        @Override
        public int getItemCount() {
            // Counts through ListUtils.size because flows is null until the first successful
            // response.
            return ListUtils.size(flows);
        }
    }
}
