-- Repository database: the core tables that the server's own SQL reads and writes (columns as that
-- SQL names them), and the rows start-up reads. Applied once when the database is first created.

create table action_scripts (
    action_script_id VARCHAR(255),
    project_id VARCHAR(255),
    created_date VARCHAR(255),
    last_updated_date VARCHAR(255),
    created_user VARCHAR(255),
    last_updated_user VARCHAR(255),
    action_script_text CLOB,
    preferred_form VARCHAR(255)
);

create table business_view_sources (
    source_id VARCHAR(255),
    e_input VARCHAR(255),
    e_output VARCHAR(255),
    business_view_id VARCHAR(255),
    sequence_number INTEGER,
    form_id VARCHAR(255),
    mp VARCHAR(255),
    fms VARCHAR(255),
    comp VARCHAR(255),
    et_component VARCHAR(255),
    et_business_view VARCHAR(255)
);

create table business_views (
    business_view_id VARCHAR(255),
    business_view_description VARCHAR(32672),
    source_type VARCHAR(255),
    source_output VARCHAR(255),
    bv_input VARCHAR(255),
    bv_output VARCHAR(255),
    sequence_number INTEGER,
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    source_description VARCHAR(32672),
    source_input VARCHAR(255)
);

create table buttons (
    form_id VARCHAR(255),
    page_id INTEGER,
    field_on_page_id INTEGER,
    text_id VARCHAR(255),
    display_as_image VARCHAR(255),
    textns_button VARCHAR(255),
    skip_validation VARCHAR(255),
    textid_button VARCHAR(255),
    image VARCHAR(255)
);

create table client_scripts (
    client_script_id VARCHAR(255),
    client_script CLOB,
    content_type VARCHAR(255),
    charset VARCHAR(255),
    last_modified TIMESTAMP
);

create table component_business_views (
    form_id VARCHAR(255),
    business_view_id VARCHAR(255),
    component_prefix VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    field_id INTEGER,
    source_id VARCHAR(255),
    page_id INTEGER,
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    svr_msg INTEGER,
    name VARCHAR(255),
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table component_holders (
    containing_component_id VARCHAR(255),
    holder_id INTEGER,
    source_component_id VARCHAR(255),
    insert_point_id VARCHAR(255),
    name_prefix VARCHAR(255),
    component_version VARCHAR(255),
    stylesheet_selected VARCHAR(255),
    first_field_on_page_id INTEGER,
    stylesheet_id VARCHAR(255),
    field_group_id VARCHAR(255),
    textid_nextpage VARCHAR(255),
    contenttype VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    template_sheet_id VARCHAR(255),
    field_id INTEGER,
    prevpage_text_id INTEGER,
    textid_pageheader VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    after_page_event_id VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageheader VARCHAR(255),
    override_template_widths VARCHAR(255),
    information_text_id INTEGER,
    textid_pagetrailer VARCHAR(255),
    source_page_id INTEGER,
    charset VARCHAR(255),
    relationship VARCHAR(255),
    nextpage_text_id INTEGER,
    textns_pagetrailer VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    field_on_page_id INTEGER,
    path VARCHAR(255),
    help_width VARCHAR(255),
    field_element_width VARCHAR(255),
    page_name VARCHAR(255),
    name VARCHAR(255),
    before_page_event_id VARCHAR(255),
    bottom_info_text_id INTEGER,
    type_id VARCHAR(255),
    textns_nextpage VARCHAR(255),
    page_description_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    fop_type VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    stylesheet_sequence INTEGER,
    width_type VARCHAR(255),
    default_stylesheet VARCHAR(255),
    next_page_id INTEGER,
    field_label_width VARCHAR(255),
    source_type VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    svr_msg INTEGER,
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table component_props (
    form_id VARCHAR(255),
    name VARCHAR(255),
    value CLOB,
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    field_id INTEGER,
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255)
);

create table control_property_sets (
    control_type VARCHAR(255),
    property_set_id VARCHAR(255),
    is_default VARCHAR(255),
    property_set VARCHAR(32672),
    presentation_template_id VARCHAR(255)
);

create table custom_source_commands (
    source_id VARCHAR(255),
    command VARCHAR(255),
    command_description VARCHAR(32672),
    java_class_name VARCHAR(255),
    param_value CLOB,
    resource_type VARCHAR(255),
    param_name VARCHAR(255),
    schema_name VARCHAR(255)
);

create table custom_source_params (
    source_id VARCHAR(255),
    param_name VARCHAR(255),
    param_value CLOB,
    command VARCHAR(255),
    java_class_name VARCHAR(255),
    resource_type VARCHAR(255),
    command_description VARCHAR(32672),
    schema_name VARCHAR(255)
);

create table custom_sources (
    java_class_name VARCHAR(255),
    schema_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255)
);

create table database_sources (
    source_id VARCHAR(255),
    database_id VARCHAR(255),
    select_column VARCHAR(255),
    select_tables VARCHAR(255),
    where_clause VARCHAR(255),
    select_other VARCHAR(255),
    db_type VARCHAR(255),
    table_resource VARCHAR(255),
    sql_type VARCHAR(255),
    native_sql_select VARCHAR(32672),
    native_sql_update VARCHAR(32672),
    native_sql_delete VARCHAR(32672),
    native_sql_insert VARCHAR(32672),
    use_prepared_statement VARCHAR(255),
    et_database_resource VARCHAR(255)
);

create table designer_notes (
    note_type VARCHAR(255),
    note_id VARCHAR(255),
    note_text VARCHAR(32672),
    last_update_user VARCHAR(255),
    last_update_date VARCHAR(255),
    last_update_time VARCHAR(255)
);

create table designer_parameters (
    param_name VARCHAR(255),
    param_value CLOB
);

create table dynamic_list_field_mappings (
    form_id VARCHAR(255),
    primary_field_id VARCHAR(255),
    field_id INTEGER,
    list_id VARCHAR(255),
    list_field_id VARCHAR(255),
    display VARCHAR(255)
);

create table dynamic_list_fields (
    list_id VARCHAR(255),
    list_field_id VARCHAR(255),
    list_field_type VARCHAR(255),
    list_field_description VARCHAR(32672),
    ioflag VARCHAR(255),
    dynamic_sql VARCHAR(32672),
    persistent VARCHAR(255),
    debug VARCHAR(255),
    where_clause VARCHAR(255),
    native_sql VARCHAR(32672),
    database_id VARCHAR(255),
    select_other VARCHAR(255),
    sql_type VARCHAR(255),
    select_tables VARCHAR(255),
    select_column VARCHAR(255)
);

create table dynamic_lists (
    list_id VARCHAR(255),
    database_id VARCHAR(255),
    select_column VARCHAR(255),
    select_tables VARCHAR(255),
    where_clause VARCHAR(255),
    select_other VARCHAR(255),
    sql_type VARCHAR(255),
    native_sql VARCHAR(32672),
    debug VARCHAR(255),
    et_dynamic_list VARCHAR(255),
    list_field_id VARCHAR(255)
);

create table email_sources (
    account_name VARCHAR(255),
    account_pwd VARCHAR(255),
    authentication_required VARCHAR(255),
    sender VARCHAR(255),
    recipients VARCHAR(255),
    cc_recipients VARCHAR(255),
    bcc_recipients VARCHAR(255),
    subject_text VARCHAR(32672),
    mail_text CLOB,
    critical VARCHAR(255),
    html VARCHAR(255),
    source_id VARCHAR(255)
);

create table entity_stats (
    entity_id VARCHAR(255),
    date_created TIMESTAMP,
    date_modified TIMESTAMP,
    date_imported TIMESTAMP,
    user_created VARCHAR(255),
    user_modified VARCHAR(255),
    user_imported VARCHAR(255)
);

create table event_action_scripts (
    event_id VARCHAR(255),
    action_script_id VARCHAR(255),
    processing_sequence VARCHAR(255),
    form_id VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    field_id INTEGER,
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    component_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    name VARCHAR(255),
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table field_mappings (
    form_id VARCHAR(255),
    source_id VARCHAR(255),
    source_field_id VARCHAR(255),
    mapped_in_component_id VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    field_id INTEGER,
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    name VARCHAR(255),
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table field_on_pages (
    form_id VARCHAR(255),
    page_id INTEGER,
    field_on_page_id INTEGER,
    stylesheet_selected VARCHAR(255),
    first_field_on_page_id INTEGER,
    stylesheet_id VARCHAR(255),
    field_group_id VARCHAR(255),
    textid_nextpage VARCHAR(255),
    contenttype VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    template_sheet_id VARCHAR(255),
    field_id INTEGER,
    prevpage_text_id INTEGER,
    textid_pageheader VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    after_page_event_id VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageheader VARCHAR(255),
    override_template_widths VARCHAR(255),
    information_text_id INTEGER,
    textid_pagetrailer VARCHAR(255),
    source_page_id INTEGER,
    charset VARCHAR(255),
    relationship VARCHAR(255),
    nextpage_text_id INTEGER,
    textns_pagetrailer VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    path VARCHAR(255),
    holder_id INTEGER,
    help_width VARCHAR(255),
    field_element_width VARCHAR(255),
    page_name VARCHAR(255),
    name VARCHAR(255),
    before_page_event_id VARCHAR(255),
    bottom_info_text_id INTEGER,
    type_id VARCHAR(255),
    textns_nextpage VARCHAR(255),
    page_description_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    fop_type VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    stylesheet_sequence INTEGER,
    width_type VARCHAR(255),
    default_stylesheet VARCHAR(255),
    next_page_id INTEGER,
    field_label_width VARCHAR(255),
    next_field_id VARCHAR(255),
    mandatory VARCHAR(255),
    hidden VARCHAR(255),
    display_only VARCHAR(255),
    before_field_event_id VARCHAR(255),
    after_field_event_id VARCHAR(255),
    immed_field_event_id VARCHAR(255),
    immediate_validation VARCHAR(255),
    new_line VARCHAR(255),
    button VARCHAR(255),
    display_column VARCHAR(255),
    hyperlink VARCHAR(255),
    source_fop_id VARCHAR(255)
);

create table field_validators (
    form_id VARCHAR(255),
    field_id INTEGER,
    type VARCHAR(255),
    use_default VARCHAR(255),
    value CLOB,
    do_svr VARCHAR(255),
    do_clnt VARCHAR(255),
    svr_msg INTEGER,
    clnt_msg INTEGER,
    position VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    action_script_id VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    name VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255)
);

create table form_client_scripts (
    form_id VARCHAR(255),
    order_id VARCHAR(255),
    type_id VARCHAR(255),
    name VARCHAR(255),
    path VARCHAR(255),
    contenttype VARCHAR(255),
    charset VARCHAR(255),
    stylesheet_selected VARCHAR(255),
    relationship VARCHAR(255),
    stylesheet_id VARCHAR(255),
    stylesheet_sequence INTEGER,
    title VARCHAR(255),
    default_stylesheet VARCHAR(255),
    media VARCHAR(255)
);

create table form_field_props (
    form_id VARCHAR(255),
    field_id INTEGER,
    name VARCHAR(255),
    value CLOB,
    list_field_id VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255)
);

create table form_fields (
    field_name VARCHAR(255),
    form_id VARCHAR(255),
    workflow_in_parameter VARCHAR(32672),
    workflow_out_parameter VARCHAR(32672),
    field_id INTEGER,
    field_type VARCHAR(255),
    dynamic_list VARCHAR(255),
    static_list VARCHAR(255),
    display_type VARCHAR(255),
    ex VARCHAR(255),
    list_field_id VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    name VARCHAR(255),
    do_svr VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB,
    field_description_text_id INTEGER,
    display_text_text_id INTEGER,
    input_format VARCHAR(255),
    display_length INTEGER,
    default_value VARCHAR(32672),
    display VARCHAR(255),
    parameter VARCHAR(255),
    list_error_message VARCHAR(32672),
    list_error_type VARCHAR(255),
    no_textarea_rows INTEGER,
    decimal_digits INTEGER,
    encrypted_parameter VARCHAR(255),
    round INTEGER,
    returnable VARCHAR(255),
    workflow_priority VARCHAR(255),
    align VARCHAR(255),
    label_position VARCHAR(255),
    calendar VARCHAR(255),
    html VARCHAR(255),
    source_field_id INTEGER,
    copy_source_field_id INTEGER,
    digit_separator VARCHAR(255),
    set_single_list_value VARCHAR(255),
    list_build_option INTEGER,
    request_mandatory VARCHAR(255),
    textid_fieldlabel VARCHAR(255),
    textns_fieldlabel VARCHAR(255),
    textid_fieldinfo VARCHAR(255),
    textns_fieldinfo VARCHAR(255),
    display_format INTEGER,
    format_text_option INTEGER,
    format_text VARCHAR(32672)
);

create table form_metadata (
    form_id VARCHAR(255),
    display_order VARCHAR(255),
    item_name VARCHAR(255),
    content VARCHAR(32672),
    scheme VARCHAR(255),
    httpequiv VARCHAR(255)
);

create table form_style_sheets (
    form_id VARCHAR(255),
    stylesheet_sequence INTEGER,
    stylesheet_id VARCHAR(255),
    stylesheet_selected VARCHAR(255),
    default_stylesheet VARCHAR(255),
    relationship VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    charset VARCHAR(255),
    name VARCHAR(255),
    type_id VARCHAR(255),
    contenttype VARCHAR(255),
    path VARCHAR(255)
);

create table form_workflow_completions (
    form_id VARCHAR(255),
    completion_state VARCHAR(32672),
    field_name VARCHAR(255),
    workflow_aware VARCHAR(255),
    project_id VARCHAR(255)
);

create table forms (
    form_id VARCHAR(255),
    project_id VARCHAR(255),
    workflow_aware VARCHAR(255),
    form_type INTEGER,
    text_id_low VARCHAR(255),
    text_id_high_used VARCHAR(255),
    business_view_id VARCHAR(255),
    presentation_template VARCHAR(255),
    created_date VARCHAR(255),
    last_updated_date VARCHAR(255),
    created_user VARCHAR(255),
    last_updated_user VARCHAR(255),
    imported_date VARCHAR(255),
    imported_user VARCHAR(255),
    ebase_version VARCHAR(255),
    library_image_filename VARCHAR(255),
    template_id VARCHAR(255),
    form_uid INTEGER,
    stylesheet_selected VARCHAR(255),
    charset VARCHAR(255),
    name VARCHAR(255),
    relationship VARCHAR(255),
    stylesheet_id VARCHAR(255),
    type_id VARCHAR(255),
    stylesheet_sequence INTEGER,
    title VARCHAR(255),
    contenttype VARCHAR(255),
    default_stylesheet VARCHAR(255),
    media VARCHAR(255),
    path VARCHAR(255),
    form_description_text_id VARCHAR(255),
    first_page_id VARCHAR(255),
    after_form_event_id VARCHAR(255),
    before_form_event_id VARCHAR(255),
    secure VARCHAR(255),
    final_page_description_text_id VARCHAR(255),
    final_page_information_text_id VARCHAR(255),
    final_page_url_text_id VARCHAR(255),
    final_page_url VARCHAR(255),
    jsp_left VARCHAR(255),
    jsp_top VARCHAR(255),
    commit_as_image VARCHAR(255),
    commit_text_id VARCHAR(255),
    jsp_right VARCHAR(255),
    jsp_bottom VARCHAR(255),
    save_restore VARCHAR(255),
    save_restore_password VARCHAR(255),
    save_restore_lifetime VARCHAR(255),
    save_restore_as_image VARCHAR(255),
    save_text_id VARCHAR(255),
    restore_text_id VARCHAR(255),
    save_info_text_id VARCHAR(255),
    restore_info_text_id VARCHAR(255),
    transactional VARCHAR(255),
    optimistic_locking VARCHAR(255),
    html_header_addition VARCHAR(255),
    default_print_form_name VARCHAR(255),
    title_text_id VARCHAR(255),
    html_form_position VARCHAR(255),
    security_authorisation VARCHAR(255),
    on_error_event_id VARCHAR(255),
    integration_event_id VARCHAR(255),
    back_button_support VARCHAR(255),
    back_button_event_id VARCHAR(255),
    textid_formheader VARCHAR(255),
    textns_formheader VARCHAR(255),
    textid_htmltitle VARCHAR(255),
    textns_htmltitle VARCHAR(255),
    textid_finishbutton VARCHAR(255),
    textns_finishbutton VARCHAR(255),
    textid_savebutton VARCHAR(255),
    textns_savebutton VARCHAR(255),
    textid_restorebutton VARCHAR(255),
    textns_restorebutton VARCHAR(255),
    textid_saveinfo VARCHAR(255),
    textns_saveinfo VARCHAR(255),
    textid_restoreinfo VARCHAR(255),
    textns_restoreinfo VARCHAR(255),
    textid_finalpageheader VARCHAR(255),
    textns_finalpageheader VARCHAR(255),
    textid_finalpageinfo VARCHAR(255),
    textns_finalpageinfo VARCHAR(255),
    textid_finalpagereturnurl VARCHAR(255),
    textns_finalpagereturnurl VARCHAR(255),
    left_jsp_width VARCHAR(255),
    right_jsp_width VARCHAR(255),
    form_panel_width VARCHAR(255),
    next_available_control_uid VARCHAR(255),
    last_modified VARCHAR(255)
);

create table function_parameters (
    function_name VARCHAR(255),
    parameter_sequence INTEGER,
    parameter_type VARCHAR(255),
    parameter_description VARCHAR(32672),
    created_user VARCHAR(255),
    jndi VARCHAR(255),
    function_description VARCHAR(32672),
    ejb_flag VARCHAR(255),
    return_type VARCHAR(255),
    last_updated_user VARCHAR(255),
    created_date VARCHAR(255),
    classname VARCHAR(255),
    last_updated_date VARCHAR(255)
);

create table functions (
    function_name VARCHAR(255),
    return_type VARCHAR(255),
    function_description VARCHAR(32672),
    created_user VARCHAR(255),
    created_date VARCHAR(255),
    last_updated_user VARCHAR(255),
    last_updated_date VARCHAR(255),
    classname VARCHAR(255),
    ejb_flag VARCHAR(255),
    jndi VARCHAR(255),
    parameter_sequence INTEGER
);

create table global_metadata (
    display_order VARCHAR(255),
    item_name VARCHAR(255),
    content VARCHAR(32672),
    scheme VARCHAR(255),
    httpequiv VARCHAR(255)
);

create table language_texts (
    namespace VARCHAR(255),
    component_id VARCHAR(255),
    text_id VARCHAR(255),
    language_id VARCHAR(255),
    text_content VARCHAR(32672)
);

create table languages (
    language_id VARCHAR(255),
    language_text VARCHAR(32672),
    supported VARCHAR(255),
    format_language VARCHAR(255),
    char_enc VARCHAR(255)
);

create table ldap_sync_history (
    started VARCHAR(255),
    status VARCHAR(255),
    added VARCHAR(255),
    updated VARCHAR(255),
    ended VARCHAR(255)
);

create table locks (
    item VARCHAR(255),
    owner VARCHAR(255),
    session_id VARCHAR(255),
    user_id VARCHAR(255),
    lock_timestamp TIMESTAMP
);

create table messages (
    project_id VARCHAR(255),
    message_id INTEGER,
    language_id VARCHAR(255),
    text VARCHAR(32672)
);

create table mq_sources (
    q_manager_name VARCHAR(255),
    q_manager_port INTEGER,
    q_channel_name VARCHAR(255),
    q_name VARCHAR(255),
    q_put_options INTEGER,
    q_get_options INTEGER,
    msg_expiry_seconds INTEGER,
    msg_application_id VARCHAR(255),
    msg_encoding INTEGER,
    msg_type INTEGER,
    msg_characterset INTEGER,
    msg_format VARCHAR(255),
    reply_queue_name VARCHAR(255),
    reply_options INTEGER,
    reply_get_match_options INTEGER,
    reply_wait_milliseconds INTEGER,
    source_id VARCHAR(255)
);

create table page_client_scripts (
    form_id VARCHAR(255),
    page_id INTEGER,
    order_id VARCHAR(255),
    type_id VARCHAR(255),
    name VARCHAR(255),
    path VARCHAR(255),
    contenttype VARCHAR(255),
    charset VARCHAR(255),
    stylesheet_selected VARCHAR(255),
    first_field_on_page_id INTEGER,
    stylesheet_id VARCHAR(255),
    field_group_id VARCHAR(255),
    textid_nextpage VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    template_sheet_id VARCHAR(255),
    field_id INTEGER,
    prevpage_text_id INTEGER,
    textid_pageheader VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    after_page_event_id VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageheader VARCHAR(255),
    override_template_widths VARCHAR(255),
    information_text_id INTEGER,
    textid_pagetrailer VARCHAR(255),
    source_page_id INTEGER,
    relationship VARCHAR(255),
    nextpage_text_id INTEGER,
    textns_pagetrailer VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    field_on_page_id INTEGER,
    holder_id INTEGER,
    help_width VARCHAR(255),
    field_element_width VARCHAR(255),
    page_name VARCHAR(255),
    before_page_event_id VARCHAR(255),
    bottom_info_text_id INTEGER,
    textns_nextpage VARCHAR(255),
    page_description_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    fop_type VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    stylesheet_sequence INTEGER,
    width_type VARCHAR(255),
    default_stylesheet VARCHAR(255),
    next_page_id INTEGER,
    field_label_width VARCHAR(255)
);

create table page_field_groups (
    field_group_id VARCHAR(255),
    page_id INTEGER,
    form_id VARCHAR(255),
    field_element_width VARCHAR(255),
    aligned_group_id VARCHAR(255),
    textns_grouptrailer VARCHAR(255),
    help_width VARCHAR(255),
    field_group_text_id INTEGER,
    textid_groupinfo VARCHAR(255),
    field_group_btext_id INTEGER,
    textid_groupheader VARCHAR(255),
    template_sheet_id VARCHAR(255),
    textns_groupheader VARCHAR(255),
    holder_id INTEGER,
    textid_grouptrailer VARCHAR(255),
    textns_groupinfo VARCHAR(255),
    field_label_width VARCHAR(255),
    override_template_widths VARCHAR(255),
    field_group_descr_text_id INTEGER,
    stylesheet_selected VARCHAR(255),
    first_field_on_page_id INTEGER,
    stylesheet_id VARCHAR(255),
    textid_nextpage VARCHAR(255),
    contenttype VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    field_id INTEGER,
    prevpage_text_id INTEGER,
    textid_pageheader VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    after_page_event_id VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageheader VARCHAR(255),
    information_text_id INTEGER,
    textid_pagetrailer VARCHAR(255),
    source_page_id INTEGER,
    charset VARCHAR(255),
    relationship VARCHAR(255),
    nextpage_text_id INTEGER,
    textns_pagetrailer VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    field_on_page_id INTEGER,
    path VARCHAR(255),
    page_name VARCHAR(255),
    name VARCHAR(255),
    before_page_event_id VARCHAR(255),
    bottom_info_text_id INTEGER,
    type_id VARCHAR(255),
    textns_nextpage VARCHAR(255),
    page_description_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    fop_type VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    stylesheet_sequence INTEGER,
    width_type VARCHAR(255),
    default_stylesheet VARCHAR(255),
    next_page_id INTEGER
);

create table page_style_sheets (
    form_id VARCHAR(255),
    page_id INTEGER,
    stylesheet_sequence INTEGER,
    stylesheet_id VARCHAR(255),
    stylesheet_selected VARCHAR(255),
    default_stylesheet VARCHAR(255),
    relationship VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    first_field_on_page_id INTEGER,
    field_group_id VARCHAR(255),
    textid_nextpage VARCHAR(255),
    contenttype VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    template_sheet_id VARCHAR(255),
    field_id INTEGER,
    prevpage_text_id INTEGER,
    textid_pageheader VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    after_page_event_id VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageheader VARCHAR(255),
    override_template_widths VARCHAR(255),
    information_text_id INTEGER,
    textid_pagetrailer VARCHAR(255),
    source_page_id INTEGER,
    charset VARCHAR(255),
    nextpage_text_id INTEGER,
    textns_pagetrailer VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    field_on_page_id INTEGER,
    path VARCHAR(255),
    holder_id INTEGER,
    help_width VARCHAR(255),
    field_element_width VARCHAR(255),
    page_name VARCHAR(255),
    name VARCHAR(255),
    before_page_event_id VARCHAR(255),
    bottom_info_text_id INTEGER,
    type_id VARCHAR(255),
    textns_nextpage VARCHAR(255),
    page_description_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    fop_type VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    width_type VARCHAR(255),
    next_page_id INTEGER,
    field_label_width VARCHAR(255)
);

create table pages (
    form_id VARCHAR(255),
    page_id INTEGER,
    page_description_text_id INTEGER,
    page_name VARCHAR(255),
    next_page_id INTEGER,
    first_field_on_page_id INTEGER,
    after_page_event_id VARCHAR(255),
    before_page_event_id VARCHAR(255),
    information_text_id INTEGER,
    bottom_info_text_id INTEGER,
    nextpage_as_image VARCHAR(255),
    prevpage_as_image VARCHAR(255),
    nextpage_text_id INTEGER,
    prevpage_text_id INTEGER,
    template_sheet_id VARCHAR(255),
    source_page_id INTEGER,
    holder_id INTEGER,
    field_label_width VARCHAR(255),
    field_element_width VARCHAR(255),
    help_width VARCHAR(255),
    override_template_widths VARCHAR(255),
    width_type VARCHAR(255),
    previous_page_event_id VARCHAR(255),
    textid_pageheader VARCHAR(255),
    textns_pageheader VARCHAR(255),
    textid_pageinfo VARCHAR(255),
    textns_pageinfo VARCHAR(255),
    textid_pagetrailer VARCHAR(255),
    textns_pagetrailer VARCHAR(255),
    textid_nextpage VARCHAR(255),
    textns_nextpage VARCHAR(255),
    textid_prevpage VARCHAR(255),
    textns_prevpage VARCHAR(255),
    pagecontent VARCHAR(32672),
    stylesheet_selected VARCHAR(255),
    stylesheet_id VARCHAR(255),
    field_group_id VARCHAR(255),
    contenttype VARCHAR(255),
    title VARCHAR(255),
    media VARCHAR(255),
    field_id INTEGER,
    charset VARCHAR(255),
    relationship VARCHAR(255),
    field_on_page_id INTEGER,
    path VARCHAR(255),
    name VARCHAR(255),
    type_id VARCHAR(255),
    fop_type VARCHAR(255),
    stylesheet_sequence INTEGER,
    default_stylesheet VARCHAR(255),
    source_type VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    source_id VARCHAR(255),
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    presentation_template VARCHAR(255),
    business_view_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    component_id VARCHAR(255),
    svr_msg INTEGER,
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table presentation_template_anchors (
    template_id VARCHAR(255),
    sheet_id VARCHAR(255),
    ts_pages_font_face VARCHAR(255),
    ts_pages_font_size VARCHAR(255),
    ts_pages_font_color VARCHAR(255),
    ts_pages_bold VARCHAR(255),
    ts_pages_text_dec VARCHAR(32672),
    ts_pages_enabled VARCHAR(255),
    ts_pages_active_font_face VARCHAR(255),
    ts_pages_active_font_size VARCHAR(255),
    ts_pages_active_font_color VARCHAR(255),
    ts_pages_active_bold VARCHAR(255),
    ts_pages_active_text_dec VARCHAR(32672),
    ts_pages_active_enabled VARCHAR(255),
    ts_pages_hover_font_face VARCHAR(255),
    ts_pages_hover_font_size VARCHAR(255),
    ts_pages_hover_font_color VARCHAR(255),
    ts_pages_hover_bold VARCHAR(255),
    ts_pages_hover_text_dec VARCHAR(32672),
    ts_pages_hover_enabled VARCHAR(255),
    ts_nav_font_face VARCHAR(255),
    ts_nav_font_size VARCHAR(255),
    ts_nav_font_color VARCHAR(255),
    ts_nav_bold VARCHAR(255),
    ts_nav_text_dec VARCHAR(32672),
    ts_nav_enabled VARCHAR(255),
    ts_nav_active_font_face VARCHAR(255),
    ts_nav_active_font_size VARCHAR(255),
    ts_nav_active_font_color VARCHAR(255),
    ts_nav_active_bold VARCHAR(255),
    ts_nav_active_text_dec VARCHAR(32672),
    ts_nav_active_enabled VARCHAR(255),
    ts_nav_hover_font_face VARCHAR(255),
    ts_nav_hover_font_size VARCHAR(255),
    ts_nav_hover_font_color VARCHAR(255),
    ts_nav_hover_bold VARCHAR(255),
    ts_nav_hover_text_dec VARCHAR(32672),
    ts_nav_hover_enabled VARCHAR(255),
    ts_current_page_font_face VARCHAR(255),
    ts_current_page_font_size VARCHAR(255),
    ts_current_page_font_color VARCHAR(255),
    ts_current_page_bold VARCHAR(255),
    ts_current_page_text_dec VARCHAR(32672),
    ts_current_page_enabled VARCHAR(255)
);

create table presentation_template_styles (
    template_id VARCHAR(255),
    sheet_id VARCHAR(255),
    style_id VARCHAR(255),
    font_face VARCHAR(255),
    font_size VARCHAR(255),
    font_colour VARCHAR(255),
    bg_colour VARCHAR(255),
    bold VARCHAR(255),
    italic VARCHAR(255),
    underline VARCHAR(255),
    align VARCHAR(255)
);

create table presentation_templates (
    control_default_values_xml VARCHAR(32672),
    layout_default_values VARCHAR(32672),
    form_defaults CLOB,
    last_modified BIGINT,
    template_id VARCHAR(255)
);

create table presentation_templates_v34 (
    template_id VARCHAR(255),
    sheet_id VARCHAR(255),
    bg_colour VARCHAR(255),
    bold VARCHAR(255),
    underline VARCHAR(255),
    italic VARCHAR(255),
    font_face VARCHAR(255),
    font_colour VARCHAR(255),
    style_id VARCHAR(255),
    align VARCHAR(255),
    font_size VARCHAR(255)
);

create table projects (
    project_id VARCHAR(255),
    message_id_high_used INTEGER,
    form_id VARCHAR(255),
    counter INTEGER,
    component_id VARCHAR(255),
    action_script_id VARCHAR(255)
);

create table pt_style_sheets (
    style_sheet_id VARCHAR(255),
    style_sheet_sequence INTEGER,
    rel VARCHAR(255),
    media VARCHAR(255),
    title VARCHAR(255),
    template_id VARCHAR(255),
    et_presentation_template VARCHAR(255)
);

create table relative_text_items (
    container_type INTEGER,
    key0 VARCHAR(255),
    language_id VARCHAR(255),
    key1 VARCHAR(255), key2 VARCHAR(255), key3 VARCHAR(255), key4 VARCHAR(255),
    text_type INTEGER,
    owner_type INTEGER,
    text VARCHAR(32672)
);

create table repository_images (
    image_data BLOB,
    image_id INTEGER
);

create table save_restore_runtime_headless (
    id VARCHAR(255),
    headless_id VARCHAR(255),
    headless BLOB
);

create table save_restore_user (
    expiry VARCHAR(255),
    id VARCHAR(255),
    password INTEGER,
    state BLOB
);

create table save_restore_user_headless (
    user_id VARCHAR(255),
    expiry VARCHAR(255),
    headless_id VARCHAR(255)
);

create table sec_group_memberships (
    group_id VARCHAR(255),
    membership_id VARCHAR(255),
    exclusive_flag VARCHAR(255)
);

create table sec_group_roles (
    group_id VARCHAR(255),
    role_id VARCHAR(255)
);

create table sec_groups (
    group_id VARCHAR(255)
);

create table sec_permissions (
    role_id VARCHAR(255),
    element_type VARCHAR(255),
    element_name VARCHAR(255),
    func VARCHAR(255),
    result VARCHAR(255),
    audit_flag VARCHAR(255)
);

create table sec_roles (
    role_id VARCHAR(255),
    audit_flag VARCHAR(255),
    func VARCHAR(255),
    result VARCHAR(255),
    element_name VARCHAR(255),
    element_type VARCHAR(255)
);

create table sec_user_details (
    userid VARCHAR(255),
    title VARCHAR(255),
    first_name VARCHAR(255),
    last_name VARCHAR(255),
    department VARCHAR(255),
    job_title VARCHAR(255),
    home_email_address VARCHAR(255),
    home_phone VARCHAR(255),
    home_mobile VARCHAR(255),
    home_address_1 VARCHAR(255),
    home_address_2 VARCHAR(255),
    home_town VARCHAR(255),
    home_city VARCHAR(255),
    home_area VARCHAR(255),
    home_country VARCHAR(255),
    home_postcode VARCHAR(255),
    manager_id VARCHAR(255),
    work_email_address VARCHAR(255),
    work_phone VARCHAR(255),
    work_mobile VARCHAR(255),
    work_address_1 VARCHAR(255),
    work_address_2 VARCHAR(255),
    work_town VARCHAR(255),
    work_city VARCHAR(255),
    work_area VARCHAR(255),
    work_country VARCHAR(255),
    work_postcode VARCHAR(255)
);

create table sec_user_group_memberships (
    user_id VARCHAR(255),
    group_id VARCHAR(255),
    membership_id VARCHAR(255)
);

create table sec_user_passwords (
    user_id VARCHAR(255),
    password VARCHAR(255)
);

create table sec_user_roles (
    user_id VARCHAR(255),
    role_id VARCHAR(255)
);

create table sec_users (
    user_id VARCHAR(255),
    designer VARCHAR(255),
    role_id VARCHAR(255)
);

create table security_data (
    encryption_key VARCHAR(255),
    no_increments VARCHAR(255)
);

create table sequences (
    sequence_id VARCHAR(255),
    next_document INTEGER,
    low_range INTEGER,
    high_range INTEGER,
    increment_no INTEGER
);

create table server_data (
    server_vs VARCHAR(255),
    server_version VARCHAR(255),
    server_build VARCHAR(255)
);

create table source_fields (
    source_id VARCHAR(255),
    source_field_sequence INTEGER,
    source_field_id VARCHAR(255),
    source_field_type VARCHAR(255),
    source_field_length INTEGER,
    source_field_description VARCHAR(32672),
    mandatory VARCHAR(255),
    persistent VARCHAR(255),
    e_input VARCHAR(255),
    e_output VARCHAR(255),
    decimal_digits INTEGER,
    query VARCHAR(255),
    return_parameter VARCHAR(32672),
    unique_key VARCHAR(255),
    readonly VARCHAR(255),
    repeat_able VARCHAR(255),
    attribute VARCHAR(255),
    external_name VARCHAR(255),
    source_type VARCHAR(255),
    debug VARCHAR(255),
    child_id VARCHAR(255),
    form_id VARCHAR(255),
    resource_type VARCHAR(255),
    source_description VARCHAR(32672),
    name VARCHAR(255),
    value CLOB
);

create table source_fields_children (
    child_id VARCHAR(255),
    source_id VARCHAR(255),
    parent_id VARCHAR(255)
);

create table source_fields_prop (
    source_id VARCHAR(255),
    source_field_id VARCHAR(255),
    name VARCHAR(255),
    value CLOB,
    source_field_description VARCHAR(32672),
    decimal_digits INTEGER,
    query VARCHAR(255),
    attribute VARCHAR(255),
    source_field_type VARCHAR(255),
    return_parameter VARCHAR(32672),
    e_input VARCHAR(255),
    repeat_able VARCHAR(255),
    unique_key VARCHAR(255),
    persistent VARCHAR(255),
    readonly VARCHAR(255),
    source_field_length INTEGER,
    external_name VARCHAR(255),
    source_field_sequence INTEGER,
    e_output VARCHAR(255),
    mandatory VARCHAR(255)
);

create table sources (
    source_id VARCHAR(255),
    source_type VARCHAR(255),
    e_input VARCHAR(255),
    e_output VARCHAR(255),
    source_description VARCHAR(32672),
    debug VARCHAR(255)
);

create table static_lists (
    list_id VARCHAR(255),
    language_id VARCHAR(255),
    display_value VARCHAR(32672),
    returned_value VARCHAR(32672),
    sequence INTEGER
);

create table stored_procedure_sources (
    source_id VARCHAR(255),
    database_id VARCHAR(255),
    procedure_name VARCHAR(255),
    et_stored_procedure_resource VARCHAR(255)
);

create table style_sheets (
    style_sheet_id VARCHAR(255),
    style_sheet_text CLOB,
    external_url VARCHAR(255),
    last_modified TIMESTAMP
);

create table system_preferences (
    preference_name VARCHAR(255),
    preference_value VARCHAR(32672)
);

create table table_column_fields (
    form_id VARCHAR(255),
    table_field_id VARCHAR(255),
    field_id INTEGER,
    field_type VARCHAR(255)
);

create table table_column_fops (
    form_id VARCHAR(255),
    page_id INTEGER,
    table_field_on_page_id VARCHAR(255),
    field_on_page_id INTEGER,
    position_in_table VARCHAR(255),
    horizontal_page_number INTEGER,
    width_on_horizontal_page INTEGER,
    is_sortable VARCHAR(255),
    is_fixed VARCHAR(255)
);

create table table_field_on_pages (
    form_id VARCHAR(255),
    page_id INTEGER,
    field_on_page_id INTEGER,
    textns_tabletrailer VARCHAR(255),
    is_insertable VARCHAR(255),
    template_sheet_id VARCHAR(255),
    info_text_id INTEGER,
    trailer_text_id INTEGER,
    textid_tableinfo VARCHAR(255),
    width INTEGER,
    textns_tableinfo VARCHAR(255),
    show_info_message VARCHAR(32672),
    textns_tableheader VARCHAR(255),
    show_column_headers VARCHAR(255),
    textid_tabletrailer VARCHAR(255),
    is_deletable VARCHAR(255),
    is_selectable VARCHAR(255),
    add_row_event_id VARCHAR(255),
    number_of_visible_rows INTEGER,
    title_text_id INTEGER,
    textid_tableheader VARCHAR(255)
);

create table table_fields (
    form_id VARCHAR(255),
    field_id INTEGER,
    source_id VARCHAR(255),
    source_set_in_component_id VARCHAR(255),
    inserted_source_id VARCHAR(255),
    inserted_source_set_in_comp_id VARCHAR(255),
    column_prefix VARCHAR(255)
);

create table template_client_scripts (
    template_id VARCHAR(255),
    order_id VARCHAR(255),
    type_id VARCHAR(255),
    name VARCHAR(255),
    path VARCHAR(255),
    contenttype VARCHAR(255),
    charset VARCHAR(255),
    style_sheet_sequence INTEGER,
    rel VARCHAR(255),
    title VARCHAR(255),
    last_modified TIMESTAMP,
    media VARCHAR(255),
    style_sheet_id VARCHAR(255)
);

create table text_items (
    text_item_id INTEGER,
    language_id VARCHAR(255),
    text VARCHAR(32672)
);

create table text_references (
    reference_entity_type VARCHAR(255),
    reference_id VARCHAR(255),
    namespace VARCHAR(255),
    component_id VARCHAR(255),
    text_id VARCHAR(255),
    reference_sub_type VARCHAR(255),
    reference_sub_id VARCHAR(255),
    shared VARCHAR(255),
    language_independent VARCHAR(255),
    formatted VARCHAR(255)
);

create table texts (
    namespace VARCHAR(255),
    component_id VARCHAR(255),
    text_id VARCHAR(255),
    language_independent VARCHAR(255),
    formatted VARCHAR(255),
    holder_id INTEGER,
    source_component_id VARCHAR(255)
);

create table ufs_components (
    component_id VARCHAR(255),
    project_id VARCHAR(255),
    first_page_id INTEGER,
    template_id VARCHAR(255),
    text_id_low INTEGER,
    text_id_high_used INTEGER,
    component_version INTEGER,
    next_available_control_uid BIGINT,
    business_view_id VARCHAR(255),
    form_id VARCHAR(255),
    created_date VARCHAR(255),
    last_updated_date VARCHAR(255),
    created_user VARCHAR(255),
    last_updated_user VARCHAR(255),
    imported_date VARCHAR(255),
    imported_user VARCHAR(255),
    ebase_version VARCHAR(255),
    presentation_template VARCHAR(255),
    source_type VARCHAR(255),
    stylesheet_id VARCHAR(255),
    default_master_page_name VARCHAR(255),
    master_page_name VARCHAR(255),
    resource_type VARCHAR(255),
    field_id INTEGER,
    source_id VARCHAR(255),
    page_id INTEGER,
    component_prefix VARCHAR(255),
    source_component_id VARCHAR(255),
    type VARCHAR(255),
    action_script_id VARCHAR(255),
    do_clnt VARCHAR(255),
    use_default VARCHAR(255),
    database_id VARCHAR(255),
    static_list VARCHAR(255),
    clnt_msg INTEGER,
    event_id VARCHAR(255),
    holder_id INTEGER,
    svr_msg INTEGER,
    name VARCHAR(255),
    do_svr VARCHAR(255),
    dynamic_list VARCHAR(255),
    containing_component_id VARCHAR(255),
    counter INTEGER,
    style_sheet_id VARCHAR(255),
    value CLOB
);

create table ufs_database_props (
    database_id VARCHAR(255),
    sequence_number INTEGER,
    name VARCHAR(255),
    value CLOB,
    db_user VARCHAR(255),
    db_pwd VARCHAR(255),
    database_description VARCHAR(32672),
    jdbc_url VARCHAR(255),
    external_datasource_id VARCHAR(255),
    connection_type INTEGER,
    jdbc_driver VARCHAR(255),
    database_type VARCHAR(255)
);

create table ufs_databases (
    database_id VARCHAR(255),
    external_datasource_id VARCHAR(255),
    db_user VARCHAR(255),
    db_pwd VARCHAR(255),
    jdbc_url VARCHAR(255),
    jdbc_driver VARCHAR(255),
    database_type VARCHAR(255),
    database_description VARCHAR(32672),
    connection_type INTEGER,
    name VARCHAR(255),
    value CLOB
);

create table upgrade_data (
    upgrade_value VARCHAR(32672),
    upgrade_version VARCHAR(255),
    upgrade_key VARCHAR(255)
);

create table user_security_profiles (
    user_id VARCHAR(255),
    profile_id VARCHAR(255),
    suspended VARCHAR(255),
    counter INTEGER,
    admin_privilege VARCHAR(255),
    password INTEGER
);

create table users (
    user_id VARCHAR(255),
    password INTEGER,
    admin_privilege VARCHAR(255),
    suspended VARCHAR(255),
    profile_id VARCHAR(255),
    counter INTEGER
);

create table web_services (
    web_service_id VARCHAR(255),
    form_id VARCHAR(255),
    enabled VARCHAR(255),
    ws_security CLOB,
    soap_version VARCHAR(255)
);

create table xml_filename_sequences (
    xml_source_id VARCHAR(255),
    next_document INTEGER
);

-- The level of the repository that start-up compares with the server's version and build. server_vs
-- (first use, kept encoded by the server) starts empty.
insert into server_data (server_version, server_build, server_vs) values ('4.3.2', '20120203', '');

-- The key and increments with which the runtime encrypts request parameters (UFSSecurityData).
insert into security_data (encryption_key, no_increments) values ('UFSREPOSITORYKEY', '5');

-- The default language.
insert into languages (language_id, language_text, supported, format_language, char_enc) values ('EN', 'English', 'Y', 'EN', 'UTF-8');

-- System texts (namespace System) that the runtime reads, in the default language. In the messages &&1
-- stands for the field label; in the validator messages &&2 is the validator's value and &&3 the value
-- entered, in the type-check messages &&2 is the value entered and &&3 the expected pattern.
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '10', 'EN', 'Next');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '20', 'EN', 'Previous');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '21', 'EN', 'Please select');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '22', 'EN', '*');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '30', 'EN', 'Finish');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '40', 'EN', 'Cancel');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '50', 'EN', 'Help');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '51', 'EN', 'for this field');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '240', 'EN', 'Save');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '250', 'EN', 'Restore');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '300', 'EN', 'No encrypted parameter was given on the URL');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '310', 'EN', 'The encrypted parameter could not be verified');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '320', 'EN', 'Upload a file');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '321', 'EN', 'File name');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '322', 'EN', 'Upload');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '323', 'EN', 'Cancel');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '324', 'EN', 'Press Upload to send the file, or Cancel to go back to the form.');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '325', 'EN', 'p.standard { font-family: Arial, Helvetica, sans-serif; font-size: 10pt; }');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '326', 'EN', 'p.error { font-family: Arial, Helvetica, sans-serif; font-size: 10pt; color: red; }');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '327', 'EN', 'The file is empty or does not exist');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '328', 'EN', 'This type of file cannot be uploaded:');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '329', 'EN', 'The file is larger than the maximum size of');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '361', 'EN', 'Today is');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '362', 'EN', 'Week');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '363', 'EN', 'Previous month');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '364', 'EN', 'Next month');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '365', 'EN', 'Select a month');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '366', 'EN', 'Select a year');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '367', 'EN', 'Select a date');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '368', 'EN', 'Go to the current month');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '369', 'EN', 'Choose a date from the calendar');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '370', 'EN', 'Displaying');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '371', 'EN', '...');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '372', 'EN', 'of');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '373', 'EN', 'records');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '374', 'EN', 'Add row');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '376', 'EN', 'Select');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '377', 'EN', 'Delete');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '379', 'EN', 'No records');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '380', 'EN', 'Page');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '381', 'EN', 'Next');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '382', 'EN', 'Previous');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '383', 'EN', 'First');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '384', 'EN', 'Last');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '385', 'EN', '&&1 must be entered');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '386', 'EN', '&&1 must be entered');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '387', 'EN', 'JavaScript is turned off in your browser, so parts of this form may not work.');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '388', 'EN', 'Continue');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '389', 'EN', 'Sort ascending');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '390', 'EN', 'Sort descending');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '391', 'EN', 'Scroll down one page');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '392', 'EN', 'Scroll up one page');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '393', 'EN', 'Scroll to the bottom');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '394', 'EN', 'Scroll to the top');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '395', 'EN', 'Scroll right');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '396', 'EN', 'Scroll left');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '398', 'EN', 'Check the value');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '399', 'EN', 'Check');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '401', 'EN', 'Help for');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '402', 'EN', 'Your work has been saved');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '403', 'EN', 'Your work has been restored');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '422', 'EN', 'Cookies are turned off in your browser, and this form needs them.');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '500', 'EN', '&&1: &&3 is too large, the limit is &&2');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '502', 'EN', '&&1: &&3 is too small, the limit is &&2');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '504', 'EN', '&&1 may have at most &&2 characters');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '506', 'EN', '&&1 must have at least &&2 characters');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '508', 'EN', '&&1 does not match the pattern &&2');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '509', 'EN', '&&1 does not match the mask &&2');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '519', 'EN', '&&1 may have at most &&2 decimal digits');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '521', 'EN', '&&1 does not match the regular expression &&2');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '523', 'EN', '&&1 may have at most &&2 digits');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '600', 'EN', '&&1: &&2 is not a valid true or false value');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '601', 'EN', '&&1: &&2 is not a valid true or false value');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '602', 'EN', '&&1: &&2 is not a whole number');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '603', 'EN', '&&1: &&2 is not a whole number');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '604', 'EN', '&&1: &&2 is not a number');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '605', 'EN', '&&1: &&2 is not a number');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '606', 'EN', '&&1: &&2 is not an amount of money');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '607', 'EN', '&&1: &&2 is not an amount of money');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '608', 'EN', '&&1: &&2 is not a date in the form &&3');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '609', 'EN', '&&1: &&2 is not a date in the form &&3');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '610', 'EN', '&&1: &&2 is not a date and time in the form &&3');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '611', 'EN', '&&1: &&2 is not a date and time in the form &&3');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '612', 'EN', '&&1: &&2 is not a time in the form &&3');
insert into language_texts (namespace, component_id, text_id, language_id, text_content) values ('System', 'System', '613', 'EN', '&&1: &&2 is not a time in the form &&3');

-- The designer's first user: admin, with an empty password (the first sign-on asks for a new one), in a role allowed everything.
insert into sec_roles (role_id) values ('ADMINISTRATOR');
insert into sec_permissions (role_id, element_type, element_name, func, result, audit_flag) values ('ADMINISTRATOR', '*', '*', '*', 'A', 'N');
insert into sec_users (user_id) values ('admin');
insert into sec_user_passwords (user_id, password) values ('admin', '');
insert into sec_user_roles (user_id, role_id) values ('admin', 'ADMINISTRATOR');

-- The sequence that numbers the PDF documents saved without a file name (PDFFileSaver), with the
-- defaults of a new sequence (Sequence).
insert into sequences (sequence_id, low_range, high_range, increment_no, next_document) values ('UFS_SAVED_PDF_DOCUMENTS', 1, 999999999, 1, 1);

-- The range of the UIDs the designer gives new forms (DesignerParameters.getNextFormUID).
insert into designer_parameters (param_name, param_value) values ('form_uid_range_low', '1');
insert into designer_parameters (param_name, param_value) values ('form_uid_range_high', '99999');

-- The FPL functions, registered as the designer registers one (UserFunction), each with its class.
insert into functions (function_name, return_type, classname, ejb_flag) values ('addmonth', 'double', 'com.evvalio.ufs.customfunctions.AddMonth', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('addressidlookup', 'double', 'com.evvalio.ufs.customfunctions.AddressIdLookup', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('addresslookup', 'double', 'com.evvalio.ufs.customfunctions.AddressLookup', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('addweek', 'double', 'com.evvalio.ufs.customfunctions.AddWeek', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('addyear', 'double', 'com.evvalio.ufs.customfunctions.AddYear', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('buildlist', 'String', 'com.evvalio.ufs.customfunctions.BuildList', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('buildlistfromtable', 'double', 'com.evvalio.ufs.kernel.FunctionBuildListFromTable', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('condense', 'String', 'com.evvalio.ufs.function.Condense', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('contains', 'double', 'com.evvalio.ufs.function.Contains', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('createdate', 'String', 'com.evvalio.ufs.customfunctions.CreateDate', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('datepart', 'String', 'com.evvalio.ufs.function.DatePart', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('datetostring', 'String', 'com.evvalio.ufs.function.DateToString', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('dbconnection2', 'String', 'com.evvalio.ufs.customfunctions.DBConnection2', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('deletefile', 'String', 'com.evvalio.ufs.customfunctions.DeleteFile', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('elementexists', 'String', 'com.evvalio.ufs.customfunctions.EbaseElementExists', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('encodeforurl', 'String', 'com.evvalio.ufs.customfunctions.EncodeForURL', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('encrypt', 'String', 'com.evvalio.ufs.function.Encrypt', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('endswith', 'double', 'com.evvalio.ufs.function.Endswith', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('fileexists', 'double', 'com.evvalio.ufs.customfunctions.FileExists', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('formatdate', 'String', 'com.evvalio.ufs.function.FormatDate', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('formattemplate', 'String', 'com.evvalio.ufs.function.VelocityTemplate', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getactioncontrol', 'String', 'com.evvalio.ufs.customfunctions.GetActionControl', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getactionfield', 'String', 'com.evvalio.ufs.customfunctions.GetActionField', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getactiontablerow', 'double', 'com.evvalio.ufs.customfunctions.GetActionTableRow', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getcallingform', 'String', 'com.evvalio.ufs.customfunctions.GetCallingForm', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getcookie', 'String', 'com.evvalio.ufs.function.GetCookie', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getcredential', 'String', 'com.evvalio.ufs.function.GetUserCredential', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getdaydate', 'String', 'com.evvalio.ufs.customfunctions.GetDayDate', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('gethtmlfieldid', 'String', 'com.evvalio.ufs.kernel.FunctionGetHtmlIdForField', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getmessagetext', 'String', 'com.evvalio.ufs.customfunctions.GetMessageText', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getmillisecsbtd', 'String', 'com.evvalio.ufs.customfunctions.GetMilliSecsBTD', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getmillisecsnow', 'String', 'com.evvalio.ufs.customfunctions.GetMilliSecsNOW', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('getrequestparameter', 'String', 'com.evvalio.ufs.customfunctions.GetRequestParameter', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('gettext', 'String', 'com.evvalio.ufs.kernel.GetText', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('gettimestamp', 'double', 'com.evvalio.ufs.customfunctions.GetTimestamp', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('hascredential', 'String', 'com.evvalio.ufs.function.HasUserCredentialValue', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('hasrole', 'double', 'com.evvalio.ufs.function.HasRole', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('htmlprint', 'String', 'com.evvalio.ufs.customfunctions.HtmlPrint', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('httpfileupload', 'String', 'com.evvalio.ufs.customfunctions.HttpFileUpload', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('instring', 'double', 'com.evvalio.ufs.function.Instring', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('isauthorized', 'double', 'com.evvalio.ufs.function.IsAuthorized', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('iscalledform', 'String', 'com.evvalio.ufs.customfunctions.IsCalledForm', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('isleapyear', 'String', 'com.evvalio.ufs.customfunctions.IsLeapYear', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('isnumeric', 'String', 'com.evvalio.ufs.customfunctions.IsNumeric', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('isuseringroup', 'double', 'com.evvalio.ufs.customfunctions.IsUserInGroup', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('javamethod', 'String', 'com.evvalio.ufs.customfunctions.JavaMethod', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('joindatetime', 'String', 'com.evvalio.ufs.function.JoinDateTime', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('length', 'double', 'com.evvalio.ufs.function.Length', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('lowercase', 'String', 'com.evvalio.ufs.function.Lowercase', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('mod', 'String', 'com.evvalio.ufs.customfunctions.mod', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('modulo', 'int', 'com.evvalio.ufs.customfunctions.Modulo', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('movefile', 'double', 'com.evvalio.ufs.customfunctions.MoveFile', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('osfiles', 'double', 'com.evvalio.ufs.customfunctions.OSFiles', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('removefromcachefunction', 'String', 'com.evvalio.ufs.customfunctions.RemoveFromCacheFunction', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('repayment', 'double', 'com.evvalio.ufs.customfunctions.Repayment', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('replace', 'String', 'com.evvalio.ufs.customfunctions.Replace', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('replacelinefeeds', 'String', 'com.evvalio.ufs.function.ReplaceLineFeeds', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('requestproperty', 'String', 'com.evvalio.ufs.customfunctions.RequestProperty', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('round', 'double', 'com.evvalio.ufs.function.Round', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('runscheduleevent', 'String', 'com.evvalio.ufs.customfunctions.RunScheduleEvent', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('runtimedscheduleevent', 'String', 'com.evvalio.ufs.customfunctions.RunTimedScheduleEvent', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('searchreplace', 'String', 'com.evvalio.ufs.customfunctions.SearchReplace', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('setcookie', 'String', 'com.evvalio.ufs.function.SetCookie', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('settablerow', 'String', 'com.evvalio.ufs.kernel.FunctionSetTableRow', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('settablerowvisible', 'String', 'com.evvalio.ufs.function.SetTableRowVisible', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('splitdate', 'String', 'com.evvalio.ufs.function.SplitDate', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('splittime', 'String', 'com.evvalio.ufs.function.SplitTime', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('startswith', 'double', 'com.evvalio.ufs.function.Startswith', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('substring', 'String', 'com.evvalio.ufs.function.Substring', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('testurlisavailable', 'String', 'com.evvalio.ufs.customfunctions.TestURLIsAvailable', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('textsbypagefunction', 'String', 'com.evvalio.ufs.customfunctions.TextsByPageFunction', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('timetostring', 'String', 'com.evvalio.ufs.function.TimeToString', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('tostring', 'String', 'com.evvalio.ufs.function.Tostring', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('trim', 'String', 'com.evvalio.ufs.function.Trim', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('uppercase', 'String', 'com.evvalio.ufs.function.Uppercase', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('urlencode', 'String', 'com.evvalio.ufs.function.URLEncode', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('validatepostcode', 'String', 'com.evvalio.ufs.customfunctions.ValidatePostcode', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('workflowforceassign', 'String', 'com.evvalio.ufs.customfunctions.WorkflowForceAssign', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('write2csv', 'String', 'com.evvalio.ufs.customfunctions.Write2CSV', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('write2file', 'String', 'com.evvalio.ufs.customfunctions.Write2File', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('writetocsv', 'String', 'com.evvalio.ufs.customfunctions.WriteToCSV', 'N');
insert into functions (function_name, return_type, classname, ejb_flag) values ('writetofile', 'String', 'com.evvalio.ufs.customfunctions.WriteToFile', 'N');

-- The presentation template that the designer gives each new form by default.
insert into presentation_templates (template_id, last_modified) values ('EBASE_THEMES', 0);
