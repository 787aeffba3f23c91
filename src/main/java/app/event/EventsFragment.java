/*
 * Shows a paged, filterable history of account events fetched from the server's historical report
 * endpoint, with a header row inserted before the first event of each day. Setup happens in
 * onViewCreated, which binds views and listeners, restores saved paging and filter state, and then
 * either reloads from the network or rebuilds the list from the saved page. Every filter control
 * writes its values through applyFilter, which resets paging and calls loadEvents. loadEvents
 * builds the request URL from the shared filter and paging fields, and a successful response goes
 * to showEvents. Scrolling to the end of the list asks for the next page, but only while no
 * fixed-size limit is set.
 */
package app.event;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.smartpanics.android.safealert.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventPage;
import com.renvatro.android.smartpanicsNG.domain.awcc.EventRecord;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Set;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.github.jjobes.slidedatetimepicker.SlideDateTimePicker;

import accounts.AccountsFragment;
import app.movil.MovilesFragment;

import util.UrlParams;

import http.HttpGetRequest;
import http.ResponseListener;

/**
 * The event list is driven by the fields below: filter fields decide the query, paging fields
 * decide which block is requested, and events backs whichever EventListAdapter is currently
 * attached.
 */
public class EventsFragment extends Fragment {

    private static final String TAG = "n";
    public static String NAME_KEY = "NOMBRE_USUARIO";
    public static String PHONE_KEY = "TELEFONO_USUARIO";
    public static String ADMIN_KEY = "ADMIN_USUARIO";
    public static String URL_KEY = "URL";
    String userId;
    String accountId;
    String recipientUserId;

    /**
     * Holds the server rows plus synthetic day-header records that showEvents inserts, so its size
     * is larger than the number of real events whenever at least one header was added.
     */
    private ArrayList<EventRecord> events = new ArrayList<>();
    private ListView eventsList;
    /**
     * Empty until the first successful request; onSaveInstanceState only writes the list when this
     * is non-empty, and onViewCreated uses it to choose between a fresh load and a restore.
     */
    private String restResponse = "";

    /**
     * One-based page number sent to the server; it is incremented by the scroll listener and
     * stepped back when a request or parse fails, so the same page is asked for again.
     */
    int currentPage = 1;
    long totalItems = 0;
    /**
     * Counts only real rows, never headers, and is compared with totalItems to decide whether more
     * pages remain.
     */
    long downloadedItems = 0;
    int pageLimit = 30;
    /**
     * Set for the lifetime of a request so the scroll listener cannot start a second page load
     * while one is pending.
     */
    boolean loadingInProgress = false;

    /**
     * -1 means normal paging with pageLimit rows per page; any other value asks for a single page
     * of that many rows and turns off scroll paging.
     */
    int filterLimit = -1;
    String filterName = "";
    /**
     * -1 means no alert filter, 1 emergency-only, 0 non-emergency-only, as set by the two
     * emergency toggles.
     */
    int filterAlert = -1;
    /**
     * Both bounds must be different from -1 for loadEvents to send them; otherwise loadEvents
     * falls back to a default window around the current date.
     */
    long dateFromMillis = -1;
    long dateToMillis = -1;
    /**
     * Passed through every filter change unchanged; when empty after a restore it is set from the
     * filters string resource.
     */
    String filterType = "";

    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private TextView noEventsLabel;

    private ImageView emergencyIcon;
    private ImageView noEmergencyIcon;

    // Icono de filtro
    private ImageView filterIcon;

    // Filtro de emergencias
    private LinearLayout emergencyFilterLayout;
    private LinearLayout listFilterLayout;
    private ImageView closeFilterIcon;

    /**
     * The two toggle states are kept mutually exclusive: turning one on turns the other off before
     * the filter is applied.
     */
    private Boolean emergencyActive = false;
    private Boolean noEmergencyActive = false;

    /**
     * Remembers the last list option that was actually applied so closing the filter panel can
     * check it again.
     */
    private AppCompatRadioButton selectedRadio;
    private AppCompatRadioButton radio20Events;
    private AppCompatRadioButton radio100Events;
    private AppCompatRadioButton radioCurrentMonth;
    private AppCompatRadioButton radioDateRange;

    private LinearLayout dateRangeLayout;
    private TextView dateFromView;
    private TextView dateToView;
    private CardView acceptDatesCard;

    // Para la selección de rango de fechas
    private boolean pickingEndDate = false;
    /**
     * Working bounds for the date-range picker; both are set by onDateRangeChecked and must be set
     * before either picker opens, because the listener and pickers read them without null checks.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * Shared by both pickers; pickingEndDate tells it which bound was picked, and it keeps the
     * range ordered by pushing the other bound one day away when the pick would invert it.
     */
    private SlideDateTimeListener dateSelectionListener = new SlideDateTimeListener() {
        @Override
        public void onDateTimeCancel() {

        }

        @Override
        public void onDateTimeSet(Date date) {

            // Start date picked: if the end now falls before it, the end moves to one day after
            // the start, e.g. start of the 10th against an end of the 5th gives an end on the
            // 11th.
            if (!pickingEndDate) {
                dateFrom = date;
                dateFromMillis = date.getTime();

                // Si la fecha inicial es mayor que la fecha final, se actualiza
                // la final para que sea un día después que la inicial
                if (dateTo.before(dateFrom)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateFrom);
                    c.add(Calendar.DATE, 1);
                    dateTo = c.getTime();
                }

                dateFromView.setText(formatDate(dateFrom.getTime()));
                // The accept button stays hidden until both date views show text, so the range
                // cannot be applied half-filled.
                if (dateToView.getText().toString().isEmpty()) {
                    return;
                }
            } else {
                // End date picked: if it falls before the start, the start moves to one day before
                // it and its millisecond value is updated to match.
                dateTo = date;
                dateToMillis = date.getTime();

                // Si la fecha final es menor que la fecha inicial, se actualiza
                // la inicial para que sea un día antes que la final
                if (dateTo.before(dateFrom)) {
                    Calendar c = Calendar.getInstance();
                    c.setTime(dateTo);
                    c.add(Calendar.DATE, -1);
                    dateFrom = c.getTime();
                    dateFromMillis = dateFrom.getTime();
                }

                dateToView.setText(formatDate(dateTo.getTime()));
                if (dateFromView.getText().toString().isEmpty()) {
                    return;
                }
            }

            // Reached only when both bounds have been shown, letting the user confirm the range
            // through onAcceptDatesClick.
            acceptDatesCard.setVisibility(View.VISIBLE);
        }
    };

    private TextView nameLabel;
    private TextView phoneLabel;
    private ImageView groupIcon;
    private ImageView adminIcon;
    private ImageView closeButton;
    private TextView titleEvent;
    private LinearLayout dataLayout;

    private RelativeLayout loadingLayout;
    private SwipeRefreshLayout swipeRefresh;

    /**
     * Only the account id is put into the arguments; the name, phone, admin flag, image URL and
     * user keys read in onViewCreated must be added by the caller if they are wanted.
     */
    public static EventsFragment newInstance(String accountId) {
        EventsFragment fragment = new EventsFragment();
        Bundle args = new Bundle();
        args.putString("ID_CUENTA", accountId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Starts again from page one with a new list and adapter, so rows from the previous filter
     * never mix with the new results; totalItems is zeroed, and showEvents resets downloadedItems
     * when page one arrives.
     */
    private void reloadList() {
        currentPage = 1;
        totalItems = 0;
        events = new ArrayList<>();
        eventsList.setAdapter(new EventListAdapter(getActivity(), events));
        loadEvents();
    }

    /**
     * Carga la imagen que corresponde cuando se se pone el fragmento de eventos con un error
     *
     * @return imagen de error
     */
    private int getErrorImageRes() {
        // Bundle.getInt returns 0 when the key is missing, so without an admin flag of 1 the user
        // placeholder is used.
        return getArguments().getInt(ADMIN_KEY) == 1 ? R.drawable.ic_admin_gray : R.drawable.ic_user_gray;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The saved JSON is built from the displayed list, headers included, not from the raw
        // server response, so a restore can show it without inserting headers again.
        EventPage eventPage = new EventPage();
        eventPage.setRows(events);
        eventPage.setTotal(totalItems);
        if (!restResponse.equals("")) outState.putString("REST_RESPONSE", new Gson().toJson(eventPage));
        outState.putInt("CURRENT_PAGE", currentPage);
        outState.putLong("TOTAL_ITEMS", totalItems);
        outState.putLong("DOWNLOADED_ITEMS", downloadedItems);
        outState.putInt("FILTER_LIMIT", filterLimit);
        // The name and type values are written under each other's keys, and onViewCreated reads
        // them back with the same crossing, so each value returns to its own field.
        outState.putString("FILTER_NAME", filterType);
        outState.putString("FILTER_TYPE", filterName);
        outState.putInt("FILTER_ALERT", filterAlert);
        outState.putLong("DATE_FROM", dateFromMillis);
        outState.putLong("DATE_TO", dateToMillis);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(final View v, final Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        dataLayout = v.findViewById(R.id.llDatos);
        titleEvent = v.findViewById(R.id.tvTitleEvent);

        // With no user id argument the user details block is hidden and the title is shown
        // instead; onCloseConfigClick later uses the title's visibility to decide how to close.
        if (getArguments() != null) {
            if (getArguments().containsKey("ID_USUARIO")) {
                userId = getArguments().getString("ID_USUARIO");
            } else {
                dataLayout.setVisibility(View.GONE);
                titleEvent.setVisibility(View.VISIBLE);
            }
            if (getArguments().containsKey("ID_CUENTA")) {
                accountId = getArguments().getString("ID_CUENTA");
            }
            if (getArguments().containsKey("REC_IUSUARIO")) {
                recipientUserId = getArguments().getString("REC_IUSUARIO");
            }
        }

        emergencyIcon = v.findViewById(R.id.ivEmergencia);
        noEmergencyIcon = v.findViewById(R.id.ivNoEmergencia);

        // Icono de filtro
        filterIcon = v.findViewById(R.id.ivFiltro);

        // Filtro de emergencias
        emergencyFilterLayout = v.findViewById(R.id.llFiltroEmergencia);
        listFilterLayout = v.findViewById(R.id.llFiltroLista);
        closeFilterIcon = v.findViewById(R.id.ivCerrarFiltro);

        selectedRadio = v.findViewById(R.id.rb20eventos);
        radio20Events = v.findViewById(R.id.rb20eventos);
        radio100Events = v.findViewById(R.id.rb100eventos);
        radioCurrentMonth = v.findViewById(R.id.rbMesCurso);
        radioDateRange = v.findViewById(R.id.rbEntreFechas);

        dateRangeLayout = v.findViewById(R.id.llEntreFechas);
        dateFromView = v.findViewById(R.id.date_from);
        dateToView = v.findViewById(R.id.date_to);
        acceptDatesCard = v.findViewById(R.id.cvAceptarEntreFechas);

        nameLabel = v.findViewById(R.id.labelName);
        phoneLabel = v.findViewById(R.id.labelPhone);
        groupIcon = v.findViewById(R.id.ivGroup);
        adminIcon = v.findViewById(R.id.ivAdmin);
        closeButton = v.findViewById(R.id.btnCerrar);

        nameLabel.setText(getArguments().getString(NAME_KEY));
        phoneLabel.setText(getArguments().getString(PHONE_KEY));
        // A missing admin flag reads as 0 here as well, so the admin icon is replaced by the user
        // icon unless the flag is exactly 1.
        if (getArguments().getInt(ADMIN_KEY) != 1) {
            adminIcon.setImageResource(R.drawable.ic_user_color);
        }
        // Both cache policies are disabled, so the image is loaded from the network each time the
        // view is created and falls back to the role-based placeholder on error.
        Picasso.with(requireContext()) //
                .load(getArguments().getString(URL_KEY)) //
                .error(getErrorImageRes()) //
                .networkPolicy(NetworkPolicy.NO_CACHE) //
                .memoryPolicy(MemoryPolicy.NO_CACHE) //
                .into(groupIcon);

        closeButton.setOnClickListener(view -> onCloseConfigClick(view));
        emergencyIcon.setOnClickListener(view -> onEmergencyClick(view));
        noEmergencyIcon.setOnClickListener(view -> onNoEmergencyClick(view));
        filterIcon.setOnClickListener(view -> onFilterClick(view));
        closeFilterIcon.setOnClickListener(view -> onCloseFilterClick(view));
        radio20Events.setOnCheckedChangeListener((cb, b) -> onTwentyEventsChecked(cb, b));
        radio100Events.setOnCheckedChangeListener((cb, b) -> onHundredEventsChecked(cb, b));
        radioCurrentMonth.setOnCheckedChangeListener((cb, b) -> onCurrentMonthChecked(cb, b));
        radioDateRange.setOnCheckedChangeListener((cb, b) -> onDateRangeChecked(cb, b));
        dateFromView.setOnClickListener(view -> onStartDateClick(view));
        dateToView.setOnClickListener(view -> onEndDateClick(view));
        acceptDatesCard.setOnClickListener(view -> onAcceptDatesClick(view));

        noEventsLabel = v.findViewById(R.id.labelNoEvents);
        retryLayout = v.findViewById(R.id.layoutReintentarEventos);
        retryButton = v.findViewById(R.id.buttonReintentarEventos);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEvents();
            }
        });

        eventsList = v.findViewById(R.id.listEventos);
        eventsList.setDividerHeight(0);
        eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        // Each value is restored only when its key is present, so a bundle without a key keeps
        // that field's default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("REST_RESPONSE")) {
                restResponse = savedInstanceState.getString("REST_RESPONSE");
            }
            if (savedInstanceState.containsKey("CURRENT_PAGE")) {
                currentPage = savedInstanceState.getInt("CURRENT_PAGE");
            }
            if (savedInstanceState.containsKey("TOTAL_ITEMS")) {
                totalItems = savedInstanceState.getLong("TOTAL_ITEMS");
            }
            if (savedInstanceState.containsKey("DOWNLOADED_ITEMS")) {
                downloadedItems = savedInstanceState.getLong("DOWNLOADED_ITEMS");
            }
            if (savedInstanceState.containsKey("FILTER_LIMIT")) {
                filterLimit = savedInstanceState.getInt("FILTER_LIMIT");
            }
            if (savedInstanceState.containsKey("FILTER_NAME")) {
                filterType = savedInstanceState.getString("FILTER_NAME");
            }
            if (savedInstanceState.containsKey("FILTER_TYPE")) {
                filterName = savedInstanceState.getString("FILTER_TYPE");
            }
            if (savedInstanceState.containsKey("FILTER_ALERT")) {
                filterAlert = savedInstanceState.getInt("FILTER_ALERT");
            }
            if (savedInstanceState.containsKey("DATE_FROM")) {
                dateFromMillis = savedInstanceState.getLong("DATE_FROM");
            }
            if (savedInstanceState.containsKey("DATE_TO")) {
                dateToMillis = savedInstanceState.getLong("DATE_TO");
            }
        }

        if (filterType.equals("")) filterType = getString(R.string.filters);

        loadingLayout = v.findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);

        swipeRefresh = v.findViewById(R.id.swipeContainer);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadList();
            }
        });

        swipeRefresh.setColorSchemeResources(R.color.darkGrayRenvaTro, //
                R.color.grayRenvaTro, //
                R.color.darkGrayRenvaTro, //
                R.color.black);

        // No saved response means nothing has loaded yet, so a request is made; otherwise the list
        // is restored from the bundle or, when the view is recreated without a bundle, the
        // in-memory events are reattached.
        if (restResponse.equals("")) {
            loadEvents();
        } else {
            if (savedInstanceState != null) {
                EventPage eventPage = new Gson().fromJson( //
                        restResponse, //
                        EventPage.class);
                // The saved rows already contain headers, so they are used as they are, without
                // going through showEvents.
                events = new ArrayList<>(eventPage.getRows());
                eventsList.setAdapter(new EventListAdapter(getActivity(), events));
                eventsList.setVisibility(View.VISIBLE);
                if (eventPage.getTotal() == 0) {
                    noEventsLabel.setVisibility(View.VISIBLE);
                }
            } else {
                eventsList.setAdapter(new EventListAdapter(getActivity(), events));
            }
        }

        eventsList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Loads the next page once the last item is visible, no load is pending, fewer real
            // rows than the server total are held and no fixed limit is set; e.g. 30 of 75
            // downloaded with the end reached moves to page 2.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Comprueba si se ha alcanzado el final de la lista y descarga el siguiente bloque
                // si es el caso
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0
                        && !loadingInProgress && downloadedItems < totalItems && filterLimit == -1) {
                    currentPage++;
                    loadEvents();
                }
            }
        });
    }

    /**
     * Builds the whole query from the current paging and filter fields, shows the refresh spinner
     * and starts an asynchronous GET; the callback hands success to showEvents and clears
     * loadingInProgress in both outcomes.
     */
    public void loadEvents() {
        noEventsLabel.setVisibility(View.GONE);
        loadingInProgress = true;
        retryLayout.setVisibility(View.GONE);
        // The spinner change is posted to the view's queue rather than applied directly.
        swipeRefresh.post(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(true);
            }
        });

        final String apiPort = String.valueOf(RenvaTroApplication.getServerConfig().getPort());
        final String apiUrl = RenvaTroApplication.getServerConfig().getHost();

        // Normal paging sends the current page with pageLimit rows, e.g. page 3 gives
        // &page=3&start=0&limit=30.
        final String pageParams = "&page=" + currentPage + "&start=0&limit=" + pageLimit;
        String currentPageParams = pageParams;

        // A fixed limit always asks for page 1 with that many rows, e.g.
        // &page=1&start=0&limit=100, which is why scroll paging is off in that mode.
        if (filterLimit != -1) {
            currentPageParams = "&page=1&start=0&limit=" + filterLimit;
        }

        String dateParams = "";

        // Both bounds set: they are formatted as dates with times and sent as FechaDesde and
        // FechaHasta.
        if (dateFromMillis != -1 && dateToMillis != -1) {
            String dateToString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(dateToMillis);
            String encodedDateTo = Uri.encode(dateToString);

            String dateFromString = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US).format(dateFromMillis);
            dateParams = "&FechaDesde=" + dateFromString + "&FechaHasta=" + encodedDateTo;
        } else {
            // No range selected: a window is built from the current date with UrlParams.addDays
            // offsets of -5 and 1, formatted as year-month-day.
            Date now = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            String encodedDateTo = Uri.encode(df.format(UrlParams.addDays(now, 1)));
            String encodedDateFrom = Uri.encode(df.format(UrlParams.addDays(now, -5)));
            dateParams = "&FechaDesde=" + encodedDateFrom + "&FechaHasta=" + encodedDateTo;
        }

        String filterAlertParams = "";

        // Adds the alert parameter only when an emergency toggle is on, sending 1 or 0.
        if (filterAlert != -1) {
            filterAlertParams = "&Alertas=" + filterAlert;
        }

        if (!filterName.equals("")) {
        }

        String eventUrl = apiUrl
                + ":"
                + apiPort
                + "/rest/Search/ReporteHistorico?Origenes=&Cuentas=" + accountId
                + "&OrdenarFecha=ASC"
                + filterAlertParams
                + currentPageParams
                + "&sort=" + Uri.encode("[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"},]");

        // The per-user filter is sent only when a recipient user id was passed in the arguments.
        eventUrl += recipientUserId != null ? "&filter=" + Uri.encode("[{\"property\":\"rec_iusuario\",\"value\":\"" + recipientUserId + "\"}]") : "";
        eventUrl += dateParams;
        eventUrl += UrlParams.build(false);

        String awccToken = RenvaTroApplication.getSession().getToken();
        // The session token is sent with the request; the listener may run after the fragment has
        // been detached, so it returns early when no activity is attached.
        HttpGetRequest req = new HttpGetRequest(eventUrl, awccToken, new ResponseListener() {

            @Override
            public void onResult(boolean success, final String response) {

                if (getActivity() == null) {
                    return;
                }

                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.GONE);
                }

                if (success) {
                    restResponse = response;
                    showEvents(response);
                } else {
                    Toast.makeText(getActivity(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
                    // On failure the page counter steps back, except on page one, so the next
                    // scroll requests the same page instead of skipping it.
                    if (currentPage > 1) {
                        currentPage--;
                    }

                    swipeRefresh.setRefreshing(false);
                }

                // Cleared even on failure, so the scroll listener and retry button can trigger
                // another load.
                loadingInProgress = false;
            }
        });
        req.execute();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        return inflater.inflate(R.layout.fragment_events, container, false);
    }

    /**
     * Parses one server page and either replaces the list (page one) or appends to it, inserting a
     * header record before the first event of each day not yet shown; a parse or processing error
     * steps currentPage back.
     */
    void showEvents(String response) {

        EventPage eventPage;

        try {
            eventPage = //
                    (new Gson()).fromJson( //
                            response, //
                            EventPage.class);

            // The server total is taken from every page, so totalItems follows the latest count
            // the server reports.
            totalItems = eventPage.getTotal();

            // Si es la primera página, los eventos del servidor son los valores iniciales
            if (currentPage == 1) {

                events = new ArrayList<>(eventPage.getRows());
                // Counted before headers are inserted, so only real rows are included.
                downloadedItems = events.size();

                // Primer paso: obtener los días en que hay eventos
                Set<String> days = new HashSet<>();
                // Every day present on the page starts in the set; a day is removed once its
                // header is inserted, so each day gets exactly one header.
                for (EventRecord eventItem : events) {
                    days.add(eventItem.getDay());
                }

                // Segundo paso: añadir cabeceras indicando que comienza un día nuevo
                ListIterator<EventRecord> eventsIterator = events.listIterator();
                while (eventsIterator.hasNext()) {
                    EventRecord eventItem = eventsIterator.next();

                    // Events without a timestamp never get a header. previous() moves the cursor
                    // back before the current event so add() places the header in front of it; the
                    // next call to next() returns the same event again, whose day is no longer in
                    // the set. For days D1, D1, D2 the list becomes H(D1), D1, D1, H(D2), D2.
                    if (eventItem.getFechaHora() != null && days.contains(eventItem.getDay())) {
                        eventsIterator.previous();
                        eventsIterator.add(new EventRecord( //
                                eventItem.getFechaHora().getTime(),
                                true));
                        days.remove(eventItem.getDay());
                    }
                }

                eventsList.setAdapter(new EventListAdapter(getActivity(), events));

                if (eventPage.getTotal() == 0) {
                    noEventsLabel.setVisibility(View.VISIBLE);
                }
            }
            // Se añaden eventos al final de la lista
            else {
                // Appending goes through the attached adapter, so this branch expects an
                // EventListAdapter set by an earlier page-one load.
                EventListAdapter adapter = (EventListAdapter) eventsList.getAdapter();

                // Primer paso: obtener los días en que hay eventos
                Set<String> days = new HashSet<>();
                for (EventRecord eventItem : events) {
                    days.add(eventItem.getDay());
                }

                // Ahora se añaden los eventos al final de la lista teniendo en cuenta
                // que pueden empezar nuevos días en la lista descargada
                List<EventRecord> newEvents = new ArrayList<>(eventPage.getRows());
                // Only the real rows of the new page are added to the count, before any headers
                // are inserted.
                downloadedItems += newEvents.size();

                // Primer paso: obtener los días en que hay eventos
                Set<String> newEventsDays = new HashSet<>();
                // Days already in the list are left out, so a page that continues the last shown
                // day adds no second header for it, e.g. existing D1 with new D1, D2 gives D1,
                // H(D2), D2.
                for (EventRecord eventItem : newEvents) {
                    if (!days.contains(eventItem.getDay())) {
                        newEventsDays.add(eventItem.getDay());
                    }
                }

                // Segundo paso: añadir cabeceras indicando que comienza un día nuevo
                ListIterator<EventRecord> newEventsIterator = newEvents.listIterator();

                // Same insertion as on page one, run only over the new rows.
                while (newEventsIterator.hasNext()) {
                    EventRecord eventItem = newEventsIterator.next();

                    if (eventItem.getFechaHora() != null && newEventsDays.contains(eventItem.getDay())) {
                        newEventsIterator.previous();
                        newEventsIterator.add(new EventRecord( //
                                eventItem.getFechaHora().getTime(),
                                true));
                        newEventsDays.remove(eventItem.getDay());
                    }
                }

                // Tercer paso: añadir los eventos al adaptador
                for (EventRecord eventItem : newEvents) {
                    // The adapter is told of the change after each added record.
                    adapter.add(eventItem);
                    adapter.notifyDataSetChanged();
                }
            }

            swipeRefresh.setRefreshing(false);
        } catch (Exception e) {
            e.printStackTrace();
            // Stepping back means the next scroll asks for the same page number again.
            currentPage--;
        }
    }

    /**
     * Three ways out: embedded in an accounts screen it pops the back stack or asks that screen to
     * close; with the title shown under any other parent it hides that parent's container and
     * shows its configuration card; with the user details shown it pops the back stack.
     */
    private void onCloseConfigClick(View v) {
        // Opened in an account's data frame: as a module, back to the modules (back stack); from the panel, back to it
        if (titleEvent.isShown() && getParentFragment() instanceof AccountsFragment) {
            if (getParentFragmentManager().getBackStackEntryCount() > 0) {
                getParentFragmentManager().popBackStack();
            } else {
                ((AccountsFragment) getParentFragment()).onCloseBtnClicked();
            }
            return;
        }
        // Si se está mostrando la configuración desde el listado, se cierra ese modal
        if (titleEvent.isShown()) {
            // This branch casts the parent to MovilesFragment, so it must be used only when this
            // fragment is hosted there.
            View vConf = ((MovilesFragment) getParentFragment()).getView().findViewById(R.id.flMoviles);
            vConf.setVisibility(View.GONE);

            vConf = ((MovilesFragment) getParentFragment()).getView().findViewById(R.id.cvConfView);
            vConf.setVisibility(View.VISIBLE);
        } else {
            getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Does nothing until a list adapter exists; applies alert 1 when turning on and clears the
     * alert filter when turning off.
     */
    private void onEmergencyClick(View v) {
        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) return;

        if (!emergencyActive) {
            emergencyIcon.setImageResource(R.drawable.ic_emergencia_on);
            noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_off);
            noEmergencyActive = false;
            applyFilter(filterLimit, filterName, 1, dateFromMillis, dateToMillis, filterType);
        } else {
            emergencyIcon.setImageResource(R.drawable.ic_emergencia_off);
            applyFilter(filterLimit, filterName, -1, dateFromMillis, dateToMillis, filterType);
        }

        // The flag flips after applyFilter, so the branch above is chosen by the state before the
        // click.
        emergencyActive = !emergencyActive;
    }

    /**
     * Mirror of onEmergencyClick with alert 0; turning it on switches the emergency toggle off.
     */
    private void onNoEmergencyClick(View v) {
        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) return;

        if (!noEmergencyActive) {
            noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_on);
            emergencyIcon.setImageResource(R.drawable.ic_emergencia_off);
            emergencyActive = false;
            applyFilter(filterLimit, filterName, 0, dateFromMillis, dateToMillis, filterType);
        } else {
            noEmergencyIcon.setImageResource(R.drawable.ic_no_emergencia_off);
            applyFilter(filterLimit, filterName, -1, dateFromMillis, dateToMillis, filterType);
        }

        noEmergencyActive = !noEmergencyActive;
    }

    /**
     * Swaps the emergency bar for the list-filter panel; like the toggles, it waits for an
     * adapter.
     */
    private void onFilterClick(View v) {
        if (eventsList.getAdapter() == null || eventsList.getAdapter().getCount() < 0) return;
        emergencyFilterLayout.setVisibility(View.GONE);
        listFilterLayout.setVisibility(View.VISIBLE);
    }

    private void onCloseFilterClick(View v) {
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
        // Checking the last applied option again; CompoundButton notifies its listener only when
        // the checked state changes, so this reapplies that option's filter only if it was not
        // already checked.
        selectedRadio.setChecked(true);
    }

    /**
     * Fixed size of 20 rows with the date bounds cleared, so loadEvents falls back to the default
     * date window.
     */
    private void onTwentyEventsChecked(CompoundButton b, boolean isChecked) {
        if (isChecked) {
            selectedRadio = radio20Events;
            applyFilter(20, filterName, filterAlert, -1, -1, filterType);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same as the 20-row option with a limit of 100.
     */
    private void onHundredEventsChecked(CompoundButton b, boolean isChecked) {
        if (isChecked) {
            selectedRadio = radio100Events;
            applyFilter(100, filterName, filterAlert, -1, -1, filterType);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Range runs from the first day of the current month at 00:00:00 to now, e.g. the 15th at
     * 14:30 gives the 1st at midnight to the 15th at 14:30; the limit is cleared so normal paging
     * applies.
     */
    private void onCurrentMonthChecked(CompoundButton b, boolean isChecked) {
        if (isChecked) {
            selectedRadio = radioCurrentMonth;
            Calendar now = Calendar.getInstance();
            dateToMillis = now.getTimeInMillis();
            now.set(Calendar.DAY_OF_MONTH, 1);
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            dateFromMillis = now.getTimeInMillis();
            applyFilter(-1, filterName, filterAlert, dateFromMillis, dateToMillis, filterType);
            listFilterLayout.setVisibility(View.GONE);
            emergencyFilterLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Checking only prepares picker bounds of one month ago to now and opens the range panel;
     * nothing is applied until the accept button. Unchecking clears both date views and hides
     * accept, so a new range must be picked in full.
     */
    private void onDateRangeChecked(CompoundButton b, boolean isChecked) {
        if (isChecked) {
            dateTo = new Date();
            Calendar c = Calendar.getInstance();
            c.add(Calendar.MONTH, -1);
            dateFrom = c.getTime();
            dateRangeLayout.setVisibility(View.VISIBLE);
        } else {
            dateRangeLayout.setVisibility(View.GONE);
            dateFromView.setText("");
            dateToView.setText("");
            acceptDatesCard.setVisibility(View.GONE);
        }
    }

    /**
     * Opens at the current start bound with the end bound as maximum, so the start cannot pass the
     * end.
     */
    private void onStartDateClick(View v) {
        pickingEndDate = false;
        SlideDateTimePicker.Builder dpBuilder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager()) //
                .setListener(dateSelectionListener) //
                .setInitialDate(pickingEndDate ? dateTo : dateFrom);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis() - 10000);
        dpBuilder.setMaxDate(dateTo);
        dpBuilder.build().show();
    }

    /**
     * Opens at the current end bound, limited to between the start bound and now.
     */
    private void onEndDateClick(View v) {
        pickingEndDate = true;
        SlideDateTimePicker.Builder dpBuilder = new SlideDateTimePicker.Builder(getActivity().getSupportFragmentManager()) //
                .setListener(dateSelectionListener) //
                .setInitialDate(pickingEndDate ? dateTo : dateFrom);
        dpBuilder.setMinDate(dateFrom); // No se puede elegir otra fecha inferior a la inicial
        dpBuilder.setMaxDate(new Date());
        dpBuilder.build().show();
    }

    /**
     * Uses the Date fields kept by the pickers and clears the fixed limit.
     */
    private void onAcceptDatesClick(View v) {
        selectedRadio = radioDateRange;
        applyFilter(-1, filterName, filterAlert, dateFrom.getTime(), dateTo.getTime(), filterType);
        listFilterLayout.setVisibility(View.GONE);
        emergencyFilterLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Single entry point for filter changes: stores every filter field and then reloads from page
     * one, so callers pass the values they want kept as well as the ones they change.
     */
    private void applyFilter(int limit, String name, int alert, long dateFrom, long dateTo, String type) {
        filterLimit = limit;
        filterName = name;
        filterAlert = alert;
        dateFromMillis = dateFrom;
        dateToMillis = dateTo;
        filterType = type;
        reloadList();
    }

    /**
     * Formats with day/month/year and a 24-hour time, e.g. 5 March at 14:07 shows as 05/03/yyyy
     * 14:07 with the year in four digits.
     */
    private String formatDate(long timestamp) {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timestamp);

        return df.format(c.getTime());
    }
}
