package com.meltetro.mobile.bridge.plugins

import com.meltetro.mobile.ui.nativerender.NativeRendererRegistry

/**
 * Registers each node renderer under the node type of the renderer it forwards to. `text` and
 * `pressable` are drawn by NodeView itself, and the chrome (`top_bar`, `bottom_nav`, `side_nav`) is
 * registered by registerNativeUIChrome. EmptyNodeRendererB, EmptyPluginRenderer,
 * EmptyPluginRenderer2 and PluginRendererRegistration22/23/24/57/58/59 forward to EmptyRenderer
 * too, but no node type is named for them, so only EmptyNodeRenderer serves `empty`.
 */
fun registerNodeRenderers() {
    val r = NativeRendererRegistry
    r.register("activity_indicator", ActivityIndicatorNodeRenderer)
    r.register("badge", BadgeNodeRenderer)
    r.register("input", BareTextInputNodeRenderer)
    r.register("filled_text_input", FilledTextInputNodeRenderer)
    r.register("outlined_text_input", OutlinedTextInputNodeRenderer)
    r.register("bottom_sheet", BottomSheetPluginRenderer)
    r.register("button", ButtonPluginRenderer)
    r.register("button_group", ButtonGroupPluginRenderer)
    r.register("carousel", CarouselPluginRenderer)
    r.register("checkbox", CheckboxNodeRenderer)
    r.register("chip", ChipNodeRenderer)
    r.register("circle", CircleNodeRenderer)
    r.register("column", ColumnPluginRenderer)
    r.register("date_picker", DatePickerNodeRenderer)
    r.register("divider", DividerPluginRenderer)
    r.register("empty", EmptyNodeRenderer)
    // Menu actions are read by their parent's menu and draw nothing in its layout.
    r.register("top_bar_action", EmptyNodeRenderer)
    r.register("icon", IconNodeRenderer)
    r.register("image", ImageNodeRenderer)
    r.register("lazy_grid", LazyGridPluginRenderer)
    r.register("gesture_area", GestureAreaPluginRenderer)
    r.register("line", LineNodeRenderer)
    r.register("list", ListPluginRenderer)
    r.register("list_item", ListItemNodeRenderer)
    r.register("virtual_list", VirtualListPluginRenderer)
    r.register("modal", ModalPluginRenderer)
    r.register("pager", PagerPluginRenderer)
    r.register("progress_bar", ProgressBarNodeRenderer)
    r.register("radio", RadioNodeRenderer)
    r.register("radio_group", RadioGroupNodeRenderer)
    r.register("rect", RectNodeRenderer)
    r.register("row", RowNodeRenderer)
    r.register("scroll_view", ScrollViewPluginRenderer)
    r.register("select", SelectNodeRenderer)
    r.register("sheet_pane", SheetPanePluginRenderer)
    r.register("slider", SliderNodeRenderer)
    r.register("stack", StackPluginRenderer)
    r.register("tab", TabPluginRenderer)
    r.register("tab_row", TabRowPluginRenderer)
    r.register("toggle", ToggleNodeRenderer)
    r.register("webview", WebviewPluginRenderer)
    r.register("accordion", AccordionPluginRenderer)
}
