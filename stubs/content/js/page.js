// The bridge calls every served page makes; the page sets `page` (id, title, sub, channel, type, iu) first.
if (page.type === 'article')
  window.riaComments = {getUrl: function () { return location.origin + '/comments/' + page.id + '.html'; }};
if (window.Android) {
  Android.setChannelName(page.channel);
  Android.setCanonical(location.href);
  Android.setVcmID(page.id);
  Android.setShareFields(page.title, location.href, location.href, page.sub);
  Android.setMakoCatDFP(JSON.stringify({iu: page.iu, cust_params: {section: page.channel}}));
}
if (window.AndroidNativeBridge) {
  if (page.type === 'article')
    AndroidNativeBridge.talkbacksClickData(JSON.stringify({clicked_item_id: 'comments', item_id: page.id, type: 'article'}));
  AndroidNativeBridge.domoReportBridge(JSON.stringify({event_name: 'page_view', data: {item_id: page.id, channel_id: page.channel, content_type: page.type}}));
  fetch('/comments/' + page.id + '.json').then(function (r) { return r.ok ? r.json() : {count: 0}; })
    .then(function (j) { AndroidNativeBridge.talkbacksCountBridge(String(j.count)); });
}
